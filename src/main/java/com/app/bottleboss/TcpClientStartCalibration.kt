/*
 * Opens the calibration connection under calibMutex. It closes any previous one, connects a new
 * socket and writes a startcalibration JSON frame framed by headerBE. It then keeps the output and
 * input streams in calibOut and calibIn for other calls. It returns true on success and false on
 * any exception, and sets _connected to match.
 */
package com.app.bottleboss

import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun TcpClient.startCalibrationBody(): Boolean = withContext(Dispatchers.IO) {
    calibMutex.withLock {
        try {
            // Closing first means a repeated start replaces the previous calibration connection.
            internalCloseCalibration()
            val s = Socket().configure()
            calibSocket = s
            s.connect(InetSocketAddress(HOST, PORT), CONNECT_TIMEOUT_MS)
            delay(30)
            val out = s.getOutputStream()
            val inp = s.getInputStream()

            val msg = JSONObject().apply { put("endpoint", "startcalibration") }.toString()
            val bytes = msg.toByteArray(Charsets.UTF_8)
            out.write(headerBE(bytes.size))
            out.write(bytes)
            out.flush()

            // The streams are stored only after the start message is flushed; on failure they stay
            // unset and the socket, stored at once above, is closed again.
            calibOut = out
            calibIn = inp
            logLine("calibration socket started")
            if (!_connected.value) _connected.value = true
            // true is the lambda's last expression, so withLock and withContext pass it back as
            // the function's result.
            true
        } catch (e: Exception) {
            logLine("startCalibration error: ${e.message}")
            internalCloseCalibration()
            if (_connected.value) _connected.value = false
            false
        }
    }
}
