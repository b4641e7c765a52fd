package com.app.bottleboss

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

// Kick off measurement; returns the server's JSON reply or null.
suspend fun TcpClient.sendMeasureBody(): JSONObject? = withContext(Dispatchers.IO) { sendMessageWithResponse("/measure") }
