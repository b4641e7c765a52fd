/*
 * Exercises the editor, tray measuring, calibration and Move screens against the device process.
 * The tests check which frames arrive, in what order and on which connection, and what values flow
 * back into the editor fields. holdArrows checks each arrow's press frame and its release frame as
 * a pair.
 */
package com.app.bottleboss

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(shadows = [ToastFromAnyThread::class])
class ScreensTest {
    @get:Rule val machine = Machine()
    @get:Rule val onMainThread = OnMainThread()
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    /** Holds each arrow in turn: its axis press, then stopmovement on the same socket. */
    private fun holdArrows(arrows: List<Pair<String, Int>>, endpoints: List<String>) {
        // Clearing first puts the press and release of arrow i at indexes 2i and 2i+1 of
        // received().
        machine.frames.clear()
        arrows.zip(endpoints).forEachIndexed { i, (arrow, endpoint) ->
            app.hold(arrow.first, arrow.second) { machine.await(endpoint, endpoints.take(i + 1).count { it == endpoint }) }
            machine.await("stopmovement", i + 1)
            // For example, the third arrow (i = 2) reads frames 4 and 5.
            val (press, release) = machine.received().subList(2 * i, 2 * i + 2)
            assertEquals(endpoint, press.endpoint)
            assertEquals(press.connection, release.connection)
        }
    }

    /**
     * A speed change in the editor is confirmed first. Proceed sends one frame for A at 3, while
     * cancelling the High request keeps Low selected and sends nothing more.
     */
    @Test fun editorSpeedChangeAsksFirst() {
        app.tapMenu("Products", "Create")
        app.tap("Low")
        app.onNodeWithText("Change Dispenser Speed").assertExists()
        app.tap("Proceed")
        val speed = machine.await("speed").json
        assertEquals("A" to 3, speed.getString("slider") to speed.getInt("value"))
        app.tap("High")
        app.tap("Cancel", 1)
        app.onNodeWithText("Low").assertIsSelected()
        assertEquals(1, machine.received().size)
    }

    /**
     * Set Tray measures three xplus holds and one yplus hold, then Compute Parts spreads the
     * measured distance over the lines between cells.
     */
    @Test fun measuredTrayFillsTheEditor() {
        app.tapMenu("Products", "Create")
        app.tap("Set Tray")
        val guide = app.onNodeWithContentDescription("Measurement instruction").performScrollTo()
        app.waitUntil(10_000) { // assets/measure_guide.png, a solid #90A4AE
            val at = guide.fetchSemanticsNode().boundsInWindow.center
            // Waiting for the guide's pixel colour makes sure the picture has loaded before
            // measuring begins.
            app.screenshot().getPixel(at.x.toInt(), at.y.toInt()) == 0xFF90A4AE.toInt()
        }
        app.tap("Measure", 1)
        app.awaitText("Measure (2)")
        holdArrows(listOf("→" to 0, "→" to 0, "→" to 0, "↑" to 1), listOf("xplus", "xplus", "xplus", "yplus"))
        app.tap("Measure (2)")
        app.awaitText("Compute Parts")
        app.type("Number of rows", "1")
        app.type("Number of columns", "1")
        // One row by one column gives zero lines between cells, so ComputeConfirmButton keeps OK
        // disabled.
        app.onNodeWithText("OK").assertIsNotEnabled()
        app.type("Number of rows", "2")
        app.type("Number of columns", "3")
        // Two rows and three columns give 1 + 2 = 3 lines. A result of 1.333 from fmtInches3 means
        // dx plus dy came to about 4.
        app.onNodeWithText("OK").performClick()
        app.awaitText("Create Product")
        app.field("Bottle Separation").assert(hasText("1.333"))
        app.field("Row count").assert(hasText("2"))
        app.field("Column count").assert(hasText("3"))
    }

    /**
     * Two held dispenses and 8 ml give 250 per ml, which is 2000 pulses. Stopping the device makes
     * the first start fail, and restarting it lets the second start succeed.
     */
    @Test fun calibrationFromTheEditorSetsPulsesPerMl() {
        app.tapMenu("Products", "Create")
        app.tap("Calibrate")
        app.tap("High")
        assertEquals(9, machine.await("speed").json.getInt("value"))
        // after() destroys the process, so the start attempt finds nothing listening.
        machine.after()
        app.tap("Start Calibration")
        app.awaitToast("Failed to start calibration")
        // before() launches a new process and waits until it is listening again.
        machine.before()
        app.tap("Start Calibration")
        app.awaitToast("Calibration started")
        for (press in 1..2) app.hold("Hold- Test Dispense") { machine.await("dispense", press) }
        // A volume of 0 is rejected with a toast, and the screen stays open.
        app.type("Volume (ml)", "0")
        app.tap("Finish")
        app.awaitToast("Enter a valid number for volume (ml).")
        app.type("Volume (ml)", "8")
        app.tap("Finish")
        app.awaitText("Create Product")
        app.field("Pulses/ml").assert(hasText("250"))
    }

    /**
     * Cancelling after a start must send a cancel frame and go back to the Products screen.
     */
    @Test fun calibrationCancelSendsCancelAndGoesBack() {
        app.tapMenu("Menu", "Calibrate")
        app.tap("Start Calibration")
        app.awaitToast("Calibration started")
        app.tap("Cancel")
        machine.await("cancel")
        app.awaitText("Products")
    }

    /**
     * The Move screen and Set Tray map their arrows to the same six endpoints; the second value
     * picks the first or second arrow with that text, which drive z and y respectively.
     */
    @Config(qualifiers = "h891dp") // Move does not scroll: the default 470dp cuts off its lower arrows
    @Test fun arrowsSendTheirAxisWhileHeld() {
        app.tap("Move")
        holdArrows(listOf("UP" to 0, "Left" to 0, "Right" to 0, "DOWN" to 0, "UP" to 1, "DOWN" to 1),
            listOf("zplus", "xminus", "xplus", "zminus", "yplus", "yminus"))
        app.tap("Close")
        app.tapMenu("Products", "Create")
        app.tap("Set Tray")
        holdArrows(listOf("↑" to 0, "←" to 0, "→" to 0, "↓" to 0, "↑" to 1, "↓" to 1),
            listOf("zplus", "xminus", "xplus", "zminus", "yplus", "yminus"))
    }

    /**
     * The speeds X 1, Z 1 and Y 8 are sent. Resetting AppState to MEDIUM and recreating the
     * activity then shows that the selections come back from stored values rather than memory.
     */
    @Test fun axisSpeedsAreSentSavedAndLoadedAtTheNextStart() {
        app.tap("Move")
        app.tap("Low", 0)
        app.tap("Low", 1)
        app.tap("High", 2)
        machine.await("speed", 3)
        // associate yields exactly these three entries only if no other slider sent a frame.
        assertEquals(mapOf("X" to 1, "Z" to 1, "Y" to 8),
            machine.received().associate { it.json.getString("slider") to it.json.getInt("value") })
        AppState.xSpeed = Speed.MEDIUM
        AppState.ySpeed = Speed.MEDIUM
        AppState.zSpeed = Speed.MEDIUM
        app.activityRule.scenario.recreate()
        app.onAllNodesWithText("Low")[0].assertIsSelected()
        app.onAllNodesWithText("Low")[1].assertIsSelected()
        app.onAllNodesWithText("High")[2].assertIsSelected()
    }
}
