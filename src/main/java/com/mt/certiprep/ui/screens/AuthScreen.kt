/*
 * Account entry screen with two buttons that push the login or the register route. It also holds a
 * NavController helper that pops those account routes off the back stack. The helper stops at the
 * first destination below them.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mt.certiprep.ui.theme.ModernColors

/**
 * Entry to the account screens: log in to an existing account or register a new one.
 */
@Composable
fun AuthScreen(navController: NavController) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ModernColors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Your CertiPrep account",
            color = ModernColors.onSurface,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "Sync your account across all certPrep devices",
            color = ModernColors.onSurfaceVariant,
            fontSize = 14.sp
        )
        Button(
            onClick = { navController.navigate(Screen.Login.route) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = ModernColors.primary)
        ) {
            Text("Login")
        }
        OutlinedButton(
            onClick = { navController.navigate("register") },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Register")
        }
    }
}

/**
 * Leaves the account screens (auth, login, register) for the screen the user came from.
 */
internal fun NavController.leaveAccountScreens() {
    // A null current destination makes the in-test false and ends the loop. Example: with the
    // stack dashboard, auth, login, two pops remove login and auth, and the loop stops on
    // dashboard.
    while (currentDestination?.route in listOf("auth", Screen.Login.route, "register")) {
        // popBackStack returns false when nothing could be popped, which ends the loop even if an
        // account route is the only entry left.
        if (!popBackStack()) break
    }
}
