package com.mt.certiprep.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

/**
 * Creates an account with email and password through Firebase Auth, which signs it in; on success
 * goes back to where the user came from.
 */
@Composable
fun RegisterScreen(navController: NavController) {
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }

    AccountForm(
        title = "Register",
        email = email,
        onEmailChange = { email = it },
        password = password,
        onPasswordChange = { password = it },
        error = error,
        submitText = "Create account",
        onSubmit = {
            error = checkAccountFields(email, password)
            if (error == null) {
                Firebase.auth.createUserWithEmailAndPassword(email.trim(), password)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            navController.leaveAccountScreens()
                        } else {
                            error = task.exception?.message ?: "Registration failed."
                        }
                    }
            }
        },
        otherText = "Already have an account? Login",
        onOther = { navController.navigate(Screen.Login.route) }
    )
}
