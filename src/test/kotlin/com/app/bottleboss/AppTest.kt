/*
 * Launches MainActivity and checks that the first screen shows Products and the Disconnected
 * status.
 */
package com.app.bottleboss

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    @Test fun startsOnHome() {
        TcpClient._connected.value = false // as in a new process: other tests' links leave it true
        app.onNodeWithText("Products").assertExists()
        // This passes only while TcpClient._connected is false, which the reset above ensures.
        app.onNodeWithText("Disconnected").assertExists()
    }
}
