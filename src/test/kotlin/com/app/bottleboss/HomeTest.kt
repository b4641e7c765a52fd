/*
 * Drives the home screen and the product menus against the running device process. The tests check
 * product files in the activity's private files directory, toast texts and the JSON frames the
 * device reports. Each test seeds files with save, works the UI through the test helpers, and
 * reads results back through file or machine.
 */
package com.app.bottleboss

import android.content.Context
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(shadows = [ToastFromAnyThread::class])
class HomeTest {
    /**
     * Starts the device process before each test and stops it afterwards; the speed, start, stop,
     * connect and calibration tests read its frames.
     */
    @get:Rule val machine = Machine()
    @get:Rule val onMainThread = OnMainThread()
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    /**
     * Resolves a name in the app's private files directory, which is the same place save writes
     * to.
     */
    private fun file(name: String) = File(app.activity.filesDir, name)

    /**
     * MODE_PRIVATE replaces any existing file of that name; the content is written as UTF-8.
     */
    private fun save(name: String, content: String) =
        app.activity.openFileOutput(name, Context.MODE_PRIVATE).use { it.write(content.toByteArray()) }

    /**
     * A complete product in which the numbers are strings except volume. Z is on and the speed is
     * high, so loading should show Z: ON and select High.
     */
    private val gin = """{"productName":"Gin","bottleSeparation":"2.5","volume":50.0,"trayRows":"3",
        "trayColumns":"4","pulsesPerML":"120","zPlunge":"1.5","isZPlungeActivated":true,"dispenserSpeed":"high"}"""

    /**
     * Loading Gin.txt must copy every field into the home form under the home labels, while a
     * non-JSON file gives the format toast instead.
     */
    @Test fun loadFillsHomeOrRejectsAFileThatIsNoProduct() {
        save("Gin.txt", gin)
        save("notes.txt", "not a product")
        app.tapMenu("Products", "Load")
        app.onNodeWithText("Gin.txt").performClick()
        assertEquals("Product loaded", ShadowToast.getTextOfLatestToast())
        // The file's number 50.0 comes back as the text 50.0 in the Volume field.
        for ((label, value) in listOf("Product Name" to "Gin", "Bottle Separation" to "2.5", "Volume" to "50.0",
                "Rows" to "3", "Columns" to "4", "Pulses per ml" to "120", "Z Plunge" to "1.5")) {
            app.field(label).assert(hasText(value))
        }
        app.onNodeWithText("Z: ON").assertExists()
        app.onNodeWithText("High").assertIsSelected()

        // The second load must still reject notes.txt right after a good product was loaded.
        app.tapMenu("Products", "Load")
        app.onNodeWithText("notes.txt").performClick()
        assertEquals("Invalid file format", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Saving with everything empty lists each missing field, and filling them in writes Gin.txt
     * and returns to Products.
     */
    @Test fun createSavesTheProductOrListsWhatIsMissing() {
        save("Rum.txt", gin) // opened to edit, then left with the back key: Create keeps it
        app.tapMenu("Products", "Edit")
        app.onNodeWithText("Rum.txt").performClick()
        app.onNodeWithText("Edit Product").assertExists()
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
        app.tapMenu("Products", "Create")
        // The default shows Z: OFF, so this tap turns Z on, which makes Z plunge required and puts
        // it in the missing list.
        app.tap("Z: OFF")
        app.tap("Save Product")
        app.onNodeWithText("Missing Information").assertExists()
        for (missing in listOf("Name", "Bottle Separation", "Volume (ml)", "Row count", "Column count", "Pulses/ml", "Z plunge")) {
            app.onNodeWithText("• $missing").assertExists()
        }
        app.onNodeWithText("OK").performClick()

        // Turning Z off again lets the save succeed without typing a Z plunge.
        app.tap("Z: ON")
        for ((label, value) in listOf("Name" to "Gin", "Bottle Separation" to "2.5", "Volume (ml)" to "50",
                "Row count" to "3", "Column count" to "4", "Pulses/ml" to "120")) {
            app.type(label, value)
        }
        app.tap("Save Product")
        // getDouble and getInt also accept numeric strings, so these checks hold whether the
        // editor stores numbers or text.
        val saved = JSONObject(file("Gin.txt").readText())
        assertEquals(2.5, saved.getDouble("bottleSeparation"), 0.0)
        assertEquals(3, saved.getInt("trayRows"))
        assertEquals(120, saved.getInt("pulsesPerML"))
        app.onNodeWithText("Products").assertExists()
        // Rum.txt was only opened and then left, so the create flow must not remove it.
        assertTrue(file("Rum.txt").exists())
    }

    /**
     * A directory named Vodka.txt makes the first save fail, and Gin.txt must survive that
     * failure. Only a successful save under the name Rum deletes Gin.txt.
     */
    @Test fun editSavingUnderANewNameRemovesTheOldFile() {
        save("Gin.txt", gin)
        file("Vodka.txt").mkdir() // a name that cannot be written
        app.tapMenu("Products", "Edit")
        app.onNodeWithText("Gin.txt").performClick()
        app.onNodeWithText("Edit Product").assertExists()
        app.field("Row count").assert(hasText("3"))
        app.type("Name", "Vodka")
        app.tap("Save Product")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save failed"))
        assertTrue(file("Gin.txt").exists())
        app.type("Name", "Rum")
        app.tap("Save Product")
        assertFalse(file("Gin.txt").exists())
        // The untouched column count loaded from Gin must carry over into Rum.txt.
        assertEquals("4", JSONObject(file("Rum.txt").readText()).getString("trayColumns"))

        app.tapMenu("Products", "Edit") // saved under the same name, the file stays
        app.onNodeWithText("Rum.txt").performClick()
        app.tap("Save Product")
        assertTrue(file("Rum.txt").exists())
    }

    /**
     * The file must still exist while the confirmation is shown and disappear only after Delete is
     * pressed.
     */
    @Test fun deleteAsksThenRemovesTheFile() {
        save("Gin.txt", gin)
        app.tapMenu("Products", "Delete")
        app.onNodeWithText("Gin.txt").performClick()
        app.onNodeWithText("Delete \"Gin.txt\"?").assertExists()
        assertTrue(file("Gin.txt").exists())
        app.onNodeWithText("Delete").performClick()
        assertFalse(file("Gin.txt").exists())
        assertEquals("Deleted Gin.txt", ShadowToast.getTextOfLatestToast())
    }

    /**
     * On the home screen, Low and High each send one speed frame for slider A, with the values 3
     * and 9; the second speed frame awaited is the High one.
     */
    @Test fun dispenserSpeedIsSentAndZToggles() {
        app.tap("Low")
        val speed = machine.await("speed").json
        assertEquals("A", speed.getString("slider"))
        assertEquals(3, speed.getInt("value"))
        app.tap("High")
        assertEquals(9, machine.await("speed", 2).json.getInt("value"))
        // Two taps bring Z back to OFF, showing that the button alternates.
        app.tap("Z: OFF")
        app.tap("Z: ON")
        app.onNodeWithText("Z: OFF").assertExists()
    }

    /**
     * Start sends four speed frames and then start, as TcpClientStartRunWithSpeeds writes them,
     * and stop must arrive on that same connection.
     */
    @Test fun startAndStopReachTheMachineAndConnectTurnsThePillGreen() {
        app.type("Product Name", "Gin")
        app.tap("Start")
        val start = machine.await("start")
        assertEquals("Gin", start.json.getString("productName"))
        assertEquals(listOf("speed", "speed", "speed", "speed", "start"), machine.received().map { it.endpoint })
        app.tap("Stop")
        assertEquals(start.connection, machine.await("stop").connection)

        TcpClient._connected.value = false // the run's link turned it green: start from red
        app.awaitText("Disconnected")
        // Connect opens its own link, which the device reports as a connection frame.
        app.tapMenu("Menu", "Connect")
        app.awaitText("Connected")
        machine.await("connection")
    }

    /**
     * One held test dispense followed by 10 ml must give 100 pulses per ml, so the hold is counted
     * as 1000 pulses.
     */
    @Test fun calibrateFromMenuPutsPulsesPerMlIntoHome() {
        app.tapMenu("Menu", "Calibrate")
        app.tap("Start Calibration")
        app.awaitToast("Calibration started")
        app.hold("Hold- Test Dispense") { machine.await("dispense") }
        app.type("Volume (ml)", "10")
        app.tap("Finish")
        app.awaitText("Home")
        app.field("Pulses per ml").assert(hasText("100"))
    }
}
