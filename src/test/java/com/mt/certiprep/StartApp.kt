package com.mt.certiprep

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onAllNodesWithText
import com.mt.certiprep.data.repository.DataStoreManager
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): the host's part of a start and no more.
 * Robolectric creates CertiPrepApplication and launches MainActivity against the API stand-in; once
 * the splash has finished this prints the route reached and the texts on screen, and saves a
 * screenshot to target/start-screen.png. Its name doesn't end in Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The splash shows its tagline until it navigates, and "Try Again" on an error.
        val tagline = "Prepare smarter for your certification exams"
        // Waits for the splash first; otherwise the next wait could pass before the tagline ever
        // showed.
        compose.waitUntil(60_000) { compose.onAllNodesWithText(tagline).fetchSemanticsNodes().isNotEmpty() }
        // Ends on an error or when the splash has left.
        compose.waitUntil(60_000) {
            compose.onAllNodesWithText("Try Again").fetchSemanticsNodes().isNotEmpty() ||
                compose.onAllNodesWithText(tagline).fetchSemanticsNodes().isEmpty()
        }
        compose.waitForIdle()
        val route = when {
            compose.onAllNodesWithText("Try Again").fetchSemanticsNodes().isNotEmpty() -> "splash (error)"
            // With no enrolled exam, the splash leads to the subject choice.
            DataStoreManager.enrolledExams.value.isEmpty() -> "startup_subject"
            else -> "dashboard"
        }
        println("Route reached: $route")
        println(compose.onRoot(useUnmergedTree = true).printToString())
        val view = compose.activity.window.decorView
        // Drawing gives real pixels only under the class's NATIVE graphics mode.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }
}
