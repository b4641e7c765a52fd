/*
 * Drives TcpClient against the Machine rule and checks, frame by frame, what arrives: the
 * endpoint, the JSON body and which connection carried it. machine.await(endpoint, n) waits for
 * the n-th frame with that endpoint, so counts in the tests must track every earlier frame of the
 * same kind. The tests pin down socket sharing: outside a run a speed goes on its own connection,
 * but during a run, a jog press and release, or a calibration, related frames share one socket.
 */
package com.app.bottleboss

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TcpClientTest {
    @get:Rule val machine = Machine()

    @Test fun speedGoesOneShotOrOnTheOpenRunSocket() = runBlocking {
        TcpClient.sendSpeedSmart("X", 4)
        val oneShot = machine.await("speed")
        assertEquals("X", oneShot.json.getString("slider"))
        assertEquals(4, oneShot.json.getInt("value"))
        // A value of 15 is expected to arrive as 10, the same cap that turns the cached A speed of
        // 12 into 10 below.
        TcpClient.sendSpeedSmart("Z", 15)
        assertEquals(10, machine.await("speed", 2).json.getInt("value"))

        // A zero delay keeps the run start quick; from here on the speed must ride the run's
        // socket, so its connection equals the start frame's.
        assertTrue(TcpClient.startRunWithSpeeds(JSONObject(), delayBetweenMs = 0))
        val start = machine.await("start")
        TcpClient.sendSpeedSmart("Y", 7)
        val onRun = machine.await("speed", 7)
        assertEquals(start.connection, onRun.connection)
        assertEquals("Y", onRun.json.getString("slider"))
        TcpClient.stopRun()
    }

    @Test fun pingFollowsTheMachine() = runBlocking {
        // With the machine down, ping must fail and leave connected false; after before() it must
        // succeed and the machine must see a connection frame.
        machine.after()
        assertFalse(TcpClient.ping(1000))
        assertFalse(TcpClient.connected.value)
        machine.before()
        assertTrue(TcpClient.ping())
        machine.await("connection")
        assertTrue(TcpClient.connected.value)
    }

    @Test fun runSendsCachedSpeedsThenStartThenStop() = runBlocking {
        TcpClient.primeCachedSpeeds(x = 3, y = 6, z = 9, a = 12)
        assertTrue(TcpClient.startRunWithSpeeds(JSONObject().put("productName", "Gin"), delayBetweenMs = 0))
        TcpClient.stopRun()
        machine.await("stop")
        val frames = machine.received()
        // Four cached speeds, in X, Y, Z, A order, then start, then stop, all on one connection.
        assertEquals(listOf("speed", "speed", "speed", "speed", "start", "stop"), frames.map { it.endpoint })
        assertEquals(1, frames.map { it.connection }.distinct().size)
        assertEquals(listOf("X" to 3, "Y" to 6, "Z" to 9, "A" to 10),
            frames.take(4).map { it.json.getString("slider") to it.json.getInt("value") })
        assertEquals("Gin", frames[4].json.getString("productName"))
        // stopRun must clear runOut.
        assertNull(TcpClient.runOut)
    }

    @Test fun jogPressAndReleaseShareOneSocket() {
        TcpClient.sendAxisPressed("/xplus", true)
        val press = machine.await("xplus")
        TcpClient.sendAxisPressed("/xplus", false)
        assertEquals(press.connection, machine.await("stopmovement").connection)
        for (tap in 1..20) { // a quick tap: the release must not overtake its press
            TcpClient.sendDispensePressed(true)
            TcpClient.sendDispensePressed(false)
            assertEquals(machine.await("dispense", tap).connection, machine.await("stopmovement", tap + 1).connection)
        }
    }

    /**
     * Two press-release pairs are expected to answer 2000 steps; after a cancel, finishCalibration
     * returns null.
     */
    @Test fun calibrationCountsPressesAndReturnsSteps() = runBlocking {
        assertTrue(TcpClient.startCalibration())
        repeat(2) {
            TcpClient.calibrationDispensePressed(true)
            TcpClient.calibrationDispensePressed(false)
        }
        assertEquals(2000, TcpClient.finishCalibration()!!.getInt("steps"))
        machine.await("finishcalibration")
        assertEquals(1, machine.received().map { it.connection }.distinct().size)

        assertTrue(TcpClient.startCalibration())
        TcpClient.cancelCalibration()
        machine.await("cancel")
        assertNull(TcpClient.finishCalibration())
    }

    @Test fun measureAnswersTheDistanceJoggedBetweenTwoPresses() = runBlocking {
        // The first measure marks the position; three xplus presses and one yminus press then give
        // dx 3, dy 1 and length hypot(3, 1).
        assertEquals(1, TcpClient.sendMeasure()!!.getInt("phase"))
        var stops = 0
        for ((axis, nth) in listOf("xplus" to 1, "xplus" to 2, "xplus" to 3, "yminus" to 1)) {
            TcpClient.sendAxisPressed("/$axis", true)
            machine.await(axis, nth)
            TcpClient.sendAxisPressed("/$axis", false)
            machine.await("stopmovement", ++stops)
        }
        val second = TcpClient.sendMeasure()!!
        assertEquals(2, second.getInt("phase"))
        assertEquals(3.0, second.getDouble("dxInches"), 0.0)
        assertEquals(1.0, second.getDouble("dyInches"), 0.0)
        assertEquals(Math.hypot(3.0, 1.0), second.getDouble("lengthInches"), 1e-9)
    }
}
