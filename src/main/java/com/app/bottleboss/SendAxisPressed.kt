/*
 * Launches stopMoveSocket on a fresh IO-dispatcher scope and returns without awaiting its result.
 */
package com.app.bottleboss

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun TcpClient.sendAxisPressed() {
    // fire-and-forget style
    CoroutineScope(Dispatchers.IO).launch { stopMoveSocket() }
}
