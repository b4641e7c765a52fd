/*
 * Runs one request/reply exchange on a fresh socket on the IO dispatcher. It configures and
 * connects the socket with TcpClient settings, writes a length header and the UTF-8 JSON body,
 * then reads a 4-byte big-endian length and that many reply bytes. Every failure logs through
 * TcpClient and returns null. The shared TcpClient._connected flag is raised after a full reply is
 * read and lowered on any exception.
 */
package com.app.bottleboss

import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Opens a one-shot socket, sends one length-prefixed request and reads one length-prefixed reply.
 * Returns null on any failure.
 */
suspend fun writeAndReadOnceBody(ep: String, json: JSONObject): JSONObject? = withContext(Dispatchers.IO) {
    try {
        Socket().use { s ->
            with(TcpClient) { s.configure() }
            // TcpClient's address, port and connect timeout; ep only labels log lines and is not
            // sent.
            s.connect(InetSocketAddress(TcpClient.HOST, TcpClient.PORT), TcpClient.CONNECT_TIMEOUT_MS)
            delay(30)
            val out = s.getOutputStream()
            val inp = s.getInputStream()

            // The header carries the UTF-8 byte count, which differs from the character count for
            // non-ASCII text.
            val bytes = json.toString().toByteArray(Charsets.UTF_8)
            out.write(TcpClient.headerBE(bytes.size))
            out.write(bytes)
            out.flush()
            TcpClient.logLine("writeAndReadOnce send: $ep (${bytes.size}B)")

            val hdr = ByteArray(4)
            // A false result from readFully means the reply ended early, so the exchange gives up
            // without throwing and leaves the connected flag unchanged.
            if (!TcpClient.readFully(inp, hdr, 4)) {
                TcpClient.logLine("writeAndReadOnce: no/short length header")
                return@withContext null
            }
            // Big-endian 4-byte length prefix
            val len = (hdr[0].toUByte().toInt() shl 24) or
                    (hdr[1].toUByte().toInt() shl 16) or
                    (hdr[2].toUByte().toInt() shl 8) or
                    (hdr[3].toUByte().toInt())

            // For example, header 00 00 01 00 gives 256 and is accepted. Zero, negative values and
            // anything over 65535 are rejected before a buffer is allocated.
            if (len <= 0 || len > 65535) {
                TcpClient.logLine("writeAndReadOnce: bad length $len")
                return@withContext null
            }
            val body = ByteArray(len)
            if (!TcpClient.readFully(inp, body, len)) {
                TcpClient.logLine("writeAndReadOnce: body short (wanted $len)")
                return@withContext null
            }
            val txt = body.toString(Charsets.UTF_8)
            TcpClient.logLine("writeAndReadOnce recv ($len B): $txt")
            // The flag is set before parsing. If JSONObject(txt) then throws on malformed text,
            // the catch below clears it again.
            if (!TcpClient._connected.value) TcpClient._connected.value = true  // good communication
            JSONObject(txt)
        }
    } catch (e: Exception) {
        TcpClient.logLine("writeAndReadOnce FAIL ($ep): ${e.message}")
        if (TcpClient._connected.value) TcpClient._connected.value = false
        null
    }
}
