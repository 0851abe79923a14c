package com.mt.certiprep.ui.screens

/**
 * Routes of the NavHost in MainActivityKt.kt, for screens that navigate by name.
 */
sealed class Screen(val route: String) {
    object PremiumSub : Screen("subscription")
    object Login : Screen("login")
    object AdsManagement : Screen("ads_management")
}
