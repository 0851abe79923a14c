/*
 * Renders a white Material 3 bottom bar with five fixed destinations, each tied to a hard-coded
 * route string. The caller passes the current route. That route decides which item shows as
 * selected and whether a tap navigates at all. The NavController is used only to push the tapped
 * route. Each route string must exist in the controller's graph, or navigate throws when that item
 * is tapped.
 */
package com.mt.certiprep.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

@Composable
fun BottomNavigationBar(
    navController: NavController,
    currentRoute: String
) {
    NavigationBar(
        containerColor = Color.White
    ) {
        // Dashboard
        NavigationBarItem(
            icon = { Icon(Icons.Default.Home, contentDescription = "Dashboard") },
            label = { Text("Dashboard") },
            selected = currentRoute == "dashboard",
            onClick = {
                if (currentRoute != "dashboard") {
                    // Tapping the item that is already selected does nothing, so repeated taps
                    // don't stack copies of the same screen. No navigation options are passed, so
                    // each switch pushes a new back-stack entry.
                    navController.navigate("dashboard")
                }
            }
        )

        // Study Plan
        NavigationBarItem(
            icon = { Icon(Icons.Default.CalendarToday, contentDescription = "Study Plan") },
            label = { Text("Study Plan") },
            selected = currentRoute == "study_plan",
            onClick = {
                if (currentRoute != "study_plan") {
                    // Same guard as above: only a route different from currentRoute triggers
                    // navigation.
                    navController.navigate("study_plan")
                }
            }
        )

        // Study
        NavigationBarItem(
            icon = { Icon(Icons.Default.MenuBook, contentDescription = "Study") },
            label = { Text("Study") },
            selected = currentRoute == "subject_selection",
            onClick = {
                if (currentRoute != "subject_selection") {
                    // The Study item matches the route "subject_selection", not "study", so its
                    // label and route differ.
                    navController.navigate("subject_selection")
                }
            }
        )

        // Leaderboard
        NavigationBarItem(
            icon = { Icon(Icons.Default.Leaderboard, contentDescription = "Leaderboard") },
            label = { Text("Leaderboard") },
            selected = currentRoute == "leaderboard",
            onClick = {
                if (currentRoute != "leaderboard") {
                    // As with the others, equality with currentRoute drives both the highlight and
                    // the skip.
                    navController.navigate("leaderboard")
                }
            }
        )

        // Settings
        NavigationBarItem(
            icon = { Icon(Icons.Default.Settings, contentDescription = "Settings") },
            label = { Text("Settings") },
            selected = currentRoute == "settings",
            onClick = {
                if (currentRoute != "settings") {
                    // Settings follows the same pattern; a new tab needs the same route string in
                    // selected, the guard and navigate.
                    navController.navigate("settings")
                }
            }
        )
    }
}
