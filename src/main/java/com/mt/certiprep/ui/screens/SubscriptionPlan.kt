/*
 * Holds one subscription option for display, with a callback run against an Activity when chosen.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity

data class SubscriptionPlan(
    val name: String,
    val price: String,
    val label: String = "",
    val highlight: Boolean = false,
    val isSelected: Boolean = false,
    val onSelect: (Activity) -> Unit
)
