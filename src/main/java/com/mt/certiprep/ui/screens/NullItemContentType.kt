package com.mt.certiprep.ui.screens

/**
 * Content type selector that returns null for every item, so all rows share one null type.
 */
// Default per-item lookup that yields no value
internal object NullItemContentType : (Any?) -> Any? {
    /**
     * Any item, including null, maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}
