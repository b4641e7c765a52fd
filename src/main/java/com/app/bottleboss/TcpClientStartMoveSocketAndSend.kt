/*
 * Starts a move under moveMutex. It closes any earlier move socket, opens a new one and writes one
 * framed JSON message that names the endpoint. Unlike calibration, it keeps only the output
 * stream, returns no status and never changes _connected.
 */
package com.app.bottleboss

import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun TcpClient.startMoveSocketAndSendCoroutine(endpoint: String) = withContext(Dispatchers.IO) {
    // zamknij poprzedni ruch
    moveMutex.withLock {
        try {
            internalCloseMoveSocket()

            val s = Socket().configure()
            // Stored at once, so a failed connect or write closes it below.
            moveSocket = s
            s.connect(InetSocketAddress(HOST, PORT), CONNECT_TIMEOUT_MS)
            delay(30)
            val out = s.getOutputStream()

            // Only one leading slash is dropped, so "/forward" is sent as "forward".
            val ep = endpoint.removePrefix("/")
            val msg = JSONObject().put("endpoint", ep).toString()
            val bytes = msg.toByteArray(Charsets.UTF_8)

            out.write(headerBE(bytes.size))
            out.write(bytes)
            out.flush()

            // moveOut is assigned only after the frame is flushed, so a failed start never sets
            // it.
            moveOut = out
            logLine("move start on same socket: $ep")
        } catch (e: Exception) {
            logLine("move start error: ${e.message}")
            internalCloseMoveSocket()
        }
    }
}
