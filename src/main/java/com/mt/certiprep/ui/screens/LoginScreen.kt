/*
 * Signs the user in with email and password. The fields are checked locally first, and the
 * Firebase request is made only when checkAccountFields returns null. The request runs
 * asynchronously; its completion listener either leaves the account screens or puts the failure
 * message into the same error state the form shows. AccountForm holds no state of its own: it
 * takes the values and callbacks, so the register screen can reuse it unchanged.
 */
package com.mt.certiprep.ui.screens

import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.mt.certiprep.ui.theme.ModernColors

/**
 * Signs in with email and password through Firebase Auth; on success goes back to where the user
 * came from.
 */
@Composable
fun LoginScreen(navController: NavController) {
    // remember, not rememberSaveable, so the typed fields and the error are lost on a
    // configuration change.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }

    AccountForm(
        title = "Login",
        email = email,
        onEmailChange = { email = it },
        password = password,
        onPasswordChange = { password = it },
        error = error,
        submitText = "Login",
        onSubmit = {
            error = checkAccountFields(email, password)
            if (error == null) {
                Firebase.auth.signInWithEmailAndPassword(email.trim(), password)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // Task listeners added without an executor run on the main thread, so
                            // navigating and setting state here happen on the UI thread.
                            navController.leaveAccountScreens()
                        } else {
                            // Falls back to a fixed text when the exception or its message is
                            // null.
                            error = task.exception?.message ?: "Login failed."
                        }
                    }
            }
        },
        otherText = "No account yet? Register",
        onOther = { navController.navigate("register") }
    )
}

/** The message for an empty field or a malformed email, or null when both are fine. */
internal fun checkAccountFields(email: String, password: String): String? = when {
    // The email is tested with isBlank but the password with isEmpty, so a password of spaces
    // passes this step.
    email.isBlank() || password.isEmpty() -> "Please enter your email and password."
    // The email is trimmed before matching, so surrounding spaces alone do not fail it, while
    // "name@host" with no dot in the domain is rejected.
    !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> "Please enter a valid email address."
    else -> null
}

/** The email and password form shared by the login and register screens. */
@Composable
internal fun AccountForm(
    title: String,
    email: String,
    onEmailChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    error: String?,
    submitText: String,
    onSubmit: () -> Unit,
    otherText: String,
    onOther: () -> Unit
) {
    // spacedBy with CenterVertically keeps 12dp gaps and centers the whole group vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ModernColors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = ModernColors.onSurface,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        OutlinedTextField(
            value = email,
            onValueChange = onEmailChange,
            label = { Text("Email") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // PasswordVisualTransformation masks only the display; the value passed to
        // onPasswordChange stays the raw text.
        OutlinedTextField(
            value = password,
            onValueChange = onPasswordChange,
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth()
        )
        // The error line is drawn only while an error is set, so clearing it removes the line.
        if (error != null) {
            Text(text = error, color = ModernColors.error, fontSize = 14.sp)
        }
        Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = ModernColors.primary)
        ) {
            Text(submitText)
        }
        TextButton(onClick = onOther) {
            Text(otherText, color = ModernColors.primary)
        }
    }
}
