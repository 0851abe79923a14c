package com.mt.certiprep;

/**
 * This empty class is a trigger class for android data binding.
 */
public class DataBindingTriggerClass {
}
