/*
 * Walks login and register from settings in one test: an empty login, an invalid email, a
 * successful registration, sign-out, a wrong password and then the right one. fill and press find
 * fields and buttons by their text together with an action, since some labels appear on more than
 * one node. FirebaseAuth is signed out at the start and at the end, so no session carries over to
 * other tests.
 */
package com.mt.certiprep.settings

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.google.firebase.auth.FirebaseAuth
import com.mt.certiprep.AppHostRule
import com.mt.certiprep.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** `login` and `register` behind settings' login line, with the sign-in stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class AccountTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val learner = EnrolledLearner(host)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun fill(email: String, password: String) {
        // Each field is cleared before typing, so the same field can be filled again with a
        // different value later in the test.
        compose.onNode(hasSetTextAction() and hasText("Email")).apply { performTextClearance(); performTextInput(email) }
        compose.onNode(hasSetTextAction() and hasText("Password")).apply { performTextClearance(); performTextInput(password) }
    }

    /**
     * hasClickAction narrows the match to the button when the same text also appears on a node
     * that isn't clickable.
     */
    private fun press(button: String) = compose.onNode(hasText(button) and hasClickAction()).performClick()

    @Test
    fun registerLogOutAndLogInAgain() {
        FirebaseAuth.getInstance().signOut()
        // nanoTime gives a new address on each run, so registration never meets an account that
        // already exists.
        val email = "learner${System.nanoTime()}@example.com"
        compose.openSettings()
        // This first Login is the settings row. press("Login") below taps the login screen's
        // button while both fields are still empty.
        compose.onNodeWithText("Login").performClick()
        press("Login")
        compose.waitFor("Please enter your email and password.")
        compose.onNodeWithText("No account yet? Register").performClick()
        fill("not-an-email", "secret1")
        press("Create account")
        compose.waitFor("Please enter a valid email address.")
        fill(email, "secret1")
        press("Create account")
        compose.waitFor("Logged in as: $email")

        // Signing out leads back to the login form, which fill then uses.
        compose.onNodeWithText("Signout", substring = true).performClick()
        fill(email, "wrong-password")
        press("Login")
        compose.waitFor("The password is wrong.")
        fill(email, "secret1")
        press("Login")
        compose.waitFor("Logged in as: $email")
        FirebaseAuth.getInstance().signOut()
    }
}
