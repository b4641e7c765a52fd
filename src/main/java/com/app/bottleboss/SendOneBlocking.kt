/*
 * Opens a fresh socket for each message, writes one length-prefixed UTF-8 JSON frame and closes
 * it. It returns whether the send worked and sets the connected flag to match.
 */
package com.app.bottleboss

import java.net.InetSocketAddress
import java.net.Socket

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun TcpClient.sendOneBlockingBody(json: JSONObject): Boolean = withContext(Dispatchers.IO) {
    val endpoint = json.optString("endpoint")
    try {
        Socket().use { s ->
            s.configure()
            s.connect(InetSocketAddress(HOST, PORT), CONNECT_TIMEOUT_MS)
            // Waits 30 ms after connecting before writing; no reply is ever read from this socket.
            delay(30)
            val out = s.getOutputStream()
            val body = json.toString().toByteArray(Charsets.UTF_8)
            out.write(headerBE(body.size))
            out.write(body)
            out.flush()
            logLine("sendOneBlocking OK: $endpoint (${body.size}B)")
        }
        if (!_connected.value) _connected.value = true
        true
    } catch (e: Exception) {
        logLine("sendOneBlocking FAIL ($endpoint): ${e.message}")
        // Any failure, including a connect timeout, returns false and marks the client
        // disconnected.
        if (_connected.value) _connected.value = false
        false
    }
}
