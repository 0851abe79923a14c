package com.mt.certiprep.ui.screens

/**
 * Key selector that returns null for every item, leaving lazy-list keys position-based.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
