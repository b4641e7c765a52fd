/*
 * Builds a JSON message from payload and endpoint and returns the reply from writeAndReadOnce.
 */
package com.app.bottleboss

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/** Send a message and read a single JSON reply. */
suspend fun TcpClient.sendMessageWithResponseBody(
    payload: Map<String, Any?> = emptyMap(),
    timeoutMs: Long = 5000,
    endpoint: String
): JSONObject? = withContext(Dispatchers.IO) {
    val msg = JSONObject(payload).apply {
        // A leading slash is dropped, so "/measure" is sent as "measure"; an endpoint key in
        // payload is overwritten.
        put("endpoint", endpoint.removePrefix("/"))
    }
    writeAndReadOnce(msg, timeoutMs)
}
