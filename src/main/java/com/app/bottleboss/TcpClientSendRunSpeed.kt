/*
 * Sends a speed setting over the run stream that is already open. runMutex keeps frames from
 * concurrent calls from interleaving, and the call does nothing when runOut is null.
 */
package com.app.bottleboss

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun TcpClient.sendRunSpeedCoroutine(slider: String, value: Int) = withContext(Dispatchers.IO) {
    runMutex.withLock {
        val out = runOut ?: return@withLock
        try {
            val msg = JSONObject().apply {
                put("endpoint", "speed")
                put("slider", slider)
                // The value is clamped to 1..10, so 15 is sent as 10, but the log line below still
                // shows 15.
                put("value", value.coerceIn(1, 10))
            }.toString()

            val payload = msg.toByteArray(Charsets.UTF_8)
            out.write(headerBE(payload.size))
            out.write(payload)
            out.flush()
            logLine("run speed -> $slider=$value")
        } catch (e: Exception) {
            logLine("sendRunSpeed error: ${e.message}")
            // A failed write tears down the run connection through internalCloseRun.
            internalCloseRun()
        }
    }
}
