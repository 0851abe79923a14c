/*
 * Contract for adapters that accept their full data through setData.
 */
package com.mt.certiprep.utils

interface BindableAdapter<T>{
    fun setData(data: T)
}
