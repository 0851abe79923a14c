package com.mt.certiprep.ui.screens

/**
 * Key selector that returns null for every item, leaving lazy-list keys position-based.
 */
// Default per-item lookup that yields no value
internal object NullItemKey : (Any?) -> Any? {
    /**
     * Any item, including null, maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}
