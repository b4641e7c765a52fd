package com.app.bottleboss

import java.net.InetSocketAddress
import java.net.Socket

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

/**
 * Opens the run socket, sends one start frame on it and publishes the socket and stream on
 * TcpClient for later frames.
 */
class TcpClientStartRun(private val payload: JSONObject) {

    suspend operator fun invoke(): Boolean {
        // Holding runMutex keeps start and stop from interleaving frames or closing each other's
        // socket.
        TcpClient.runMutex.withLock {
            try {
                // Any earlier run socket is closed first, so only one is ever kept.
                TcpClient.internalCloseRun()
                val sock = with(TcpClient) { Socket().configure() }
                TcpClient.runSocket = sock
                // Gives up after 4000 ms if the device cannot be reached.
                sock.connect(InetSocketAddress(TcpClient.HOST, TcpClient.PORT), TcpClient.CONNECT_TIMEOUT_MS)
                // short pause so the device is ready before the first frame
                delay(30)

                // This mutates the caller's payload object; the endpoint key is always overwritten
                // to start.
                payload.put("endpoint", "start")
                val out = sock.getOutputStream()
                val body = payload.toString().toByteArray(Charsets.UTF_8)
                out.write(TcpClient.headerBE(body.size))
                out.write(body)
                out.flush()

                // runOut is published only after the frame is flushed, so a failed start leaves it
                // as internalCloseRun set it; runSocket, stored at once above, is closed then.
                TcpClient.runOut = out
                TcpClient.logLine("run socket started; /start sent")
                if (!TcpClient._connected.value) TcpClient._connected.value = true
                return true
            } catch (e: Exception) {
                TcpClient.logLine("startRun error: ${e.message}")
                // The half-open socket is closed and the connected flag cleared before returning
                // false.
                TcpClient.internalCloseRun()
                if (TcpClient._connected.value) TcpClient._connected.value = false
                return false
            }
        }
    }

}
