package com.mt.certiprep.ui.screens

// Default per-item lookup that yields no value
private object NullItemKey : (Any?) -> Any? {
    /**
     * Any item, including null, maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}
