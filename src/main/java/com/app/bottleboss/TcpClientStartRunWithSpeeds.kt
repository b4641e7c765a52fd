package com.app.bottleboss

import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

/**
 * Like TcpClientStartRun, but first replays the last X, Y, Z and A speeds so the run starts at
 * them.
 */
class TcpClientStartRunWithSpeeds(
    private val delayBetweenMs: Long,
    private val payload: JSONObject
) {

    suspend operator fun invoke(): Boolean {
        TcpClient.runMutex.withLock {
            try {
                TcpClient.internalCloseRun()
                val sock = with(TcpClient) { Socket().configure() }
                TcpClient.runSocket = sock
                sock.connect(InetSocketAddress(TcpClient.HOST, TcpClient.PORT), TcpClient.CONNECT_TIMEOUT_MS)
                // short pause so the device is ready before the first frame
                delay(30)
                val out = sock.getOutputStream()

                // writes one length-prefixed JSON frame
                fun writeJson(out: OutputStream, json: JSONObject) {
                    val body = json.toString().toByteArray(Charsets.UTF_8)
                    out.write(TcpClient.headerBE(body.size))
                    out.write(body)
                    out.flush()
                }

                // Each speed frame is followed by delayBetweenMs, so with 20 ms the start frame
                // goes out at least 80 ms after the first speed frame.
                writeJson(out, JSONObject().put("endpoint", "speed").put("slider", "X").put("value", TcpClient.lastSpeedX))
                delay(delayBetweenMs)
                writeJson(out, JSONObject().put("endpoint", "speed").put("slider", "Y").put("value", TcpClient.lastSpeedY))
                delay(delayBetweenMs)
                writeJson(out, JSONObject().put("endpoint", "speed").put("slider", "Z").put("value", TcpClient.lastSpeedZ))
                delay(delayBetweenMs)
                writeJson(out, JSONObject().put("endpoint", "speed").put("slider", "A").put("value", TcpClient.lastSpeedA))
                delay(delayBetweenMs)

                // Overwrites the endpoint key in the caller's payload.
                payload.put("endpoint", "start")
                writeJson(out, payload)
                // Any write failure above skips publishing runOut and falls into the catch, which
                // closes the socket stored at once above.
                TcpClient.runOut = out
                TcpClient.logLine("run socket started; initial speeds sent; /start sent")
                if (!TcpClient._connected.value) TcpClient._connected.value = true
                return true
            } catch (e: Exception) {
                TcpClient.logLine("startRunWithSpeeds error: ${e.message}")
                TcpClient.internalCloseRun()
                if (TcpClient._connected.value) TcpClient._connected.value = false
                return false
            }
        }
    }

}
