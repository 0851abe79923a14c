/*
 * Gives every lazy list item the null content type, so all packages share one type.
 */
package com.mt.certiprep.ui.screens

import com.mt.certiprep.data.model.PackageProgressModel

internal class ModernPackagesContentType(
    private val items: List<PackageProgressModel>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
