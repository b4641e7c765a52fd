/*
 * Sends one JSON message over a new short-lived socket. The message is framed by the headerBE
 * header built from its UTF-8 byte length, then written and flushed, and the use block closes the
 * socket afterwards. No reply is read. The result updates the shared _connected state.
 */
package com.app.bottleboss

import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun TcpClient.sendRawCoroutine(json: JSONObject) = withContext(Dispatchers.IO) {
    // The endpoint is read only for the log lines.
    val ep = json.optString("endpoint")
    try {
        Socket().use { s ->
            s.configure()
            s.connect(InetSocketAddress(HOST, PORT), CONNECT_TIMEOUT_MS)
            delay(30)
            val out = s.getOutputStream()
            val payload = json.toString().toByteArray(Charsets.UTF_8)
            out.write(headerBE(payload.size))
            out.write(payload)
            out.flush()
            logLine("sendRaw OK: $ep (${payload.size}B)")
        }
        // _connected is set only after use has closed the socket, so an error while closing also
        // lands in the catch.
        if (!_connected.value) _connected.value = true
    } catch (e: Exception) {
        logLine("sendRaw FAIL ($ep): ${e.message}")
        if (_connected.value) _connected.value = false
    }
}
