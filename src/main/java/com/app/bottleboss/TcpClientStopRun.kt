/*
 * Sends a length-prefixed stop frame on runOut when it is set, then calls internalCloseRun, all
 * under runMutex so a stop cannot interleave with either start class.
 */
package com.app.bottleboss

import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

class TcpClientStopRun {

    suspend operator fun invoke() {
        TcpClient.runMutex.withLock {
            try {
                val out = TcpClient.runOut
                if (out != null) {
                    val body = JSONObject().put("endpoint", "stop").toString().toByteArray(Charsets.UTF_8)
                    out.write(TcpClient.headerBE(body.size))
                    out.write(body)
                    out.flush()
                    TcpClient.logLine("stop sent (run socket)")
                }
            } catch (e: Exception) {
                TcpClient.logLine("stopRun error: ${e.message}")
            } finally {
                // Runs even when runOut is null or a write throws, so the run connection is torn
                // down in every case.
                TcpClient.internalCloseRun()
            }
        }
    }

}
