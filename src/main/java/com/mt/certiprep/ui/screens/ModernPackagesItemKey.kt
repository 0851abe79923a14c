/*
 * Adapts a two-argument key function to an index-only lookup by passing the index together with
 * its item.
 */
package com.mt.certiprep.ui.screens

import com.mt.certiprep.data.model.PackageProgressModel

internal class ModernPackagesItemKey(
    private val key: Function2<Int, PackageProgressModel, Any>,
    private val items: List<PackageProgressModel>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
