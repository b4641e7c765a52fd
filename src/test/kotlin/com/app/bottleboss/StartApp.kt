package com.app.bottleboss

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The README's start command, not a test: starts MainActivity in Robolectric, lets it settle,
 * writes the screen to target/screen.png and prints the texts on it.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        app.waitForIdle()
        File("target/screen.png").outputStream().use { app.screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
        println("Texts on screen:")
        fun texts(node: SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                node.children.flatMap { texts(it) }
        texts(app.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
    }
}
