package com.app.bottleboss

import android.util.Log
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

object TcpClient {

    private const val TAG = "BottleBossTcp"
    // The machine's address; the bottleboss.host setting points it elsewhere (tests: 127.0.0.1)
    internal val HOST: String = System.getProperty("bottleboss.host", "192.168.4.1")
    internal const val PORT = 5555

    /**
     * SupervisorJob keeps one failed send from cancelling the other launched sends.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Shows on UI (and mirrors to Logcat)
    private val _logs = MutableStateFlow<List<String>>(emptyList())
    val logs: StateFlow<List<String>> = _logs

    /** Expose connection state for UI (green dot, etc.). */
    internal val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected

    internal fun logLine(msg: String) {
        Log.d(TAG, msg)
        // Only the newest 300 lines are kept; update retries the lambda on concurrent writers, so
        // no line from a parallel coroutine is lost.
        _logs.update { (it + msg).takeLast(300) }
    }

    fun clearLogs() { _logs.value = emptyList() }

    // Timeouts
    internal const val CONNECT_TIMEOUT_MS = 4000
    private const val READ_TIMEOUT_MS    = 6000

    // Sockets we manage
    @Volatile internal var moveSocket: Socket? = null
    @Volatile internal var moveOut: OutputStream? = null

    @Volatile internal var calibSocket: Socket? = null
    @Volatile internal var calibOut: OutputStream? = null
    @Volatile internal var calibIn: InputStream? = null

    @Volatile internal var runSocket: Socket? = null
    @Volatile internal var runOut: OutputStream? = null

    // Mutexes
    internal val moveMutex  = Mutex()
    internal val calibMutex = Mutex()
    internal val runMutex   = Mutex()

    // ---------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------

    /** Fire-and-forget control messages (uses same socket style/logic). */
    fun sendMessage(endpoint: String, payload: Map<String, Any?>? = null) {
        val json = JSONObject(payload ?: emptyMap<String, Any?>())
        // A leading slash is dropped, so "/speed" and "speed" are sent the same way.
        json.put("endpoint", endpoint.removePrefix("/"))
        sendRaw(json)
    }

    /** Overload taking a JSONObject payload. */
    fun sendMessage(endpoint: String, payload: JSONObject) {
        // This writes into the caller's JSONObject, which keeps the added "endpoint" key
        // afterwards.
        payload.put("endpoint", endpoint.removePrefix("/"))
        sendRaw(payload)
    }

    /** Request-response JSON over a single socket (used for /connection). */
    suspend fun sendMessageWithResponse(
        endpoint: String,
        payload: Map<String, Any?> = emptyMap(),
        timeoutMs: Long = 4000
    ): JSONObject? = withContext(Dispatchers.IO) {
        sendMessageWithResponseBody(payload, timeoutMs, endpoint)
    }

    /** ping with small timeout; updates 'connected' state. */
    suspend fun ping(timeoutMs: Long = 4000): Boolean {
        val resp = sendMessageWithResponse("/connection", timeoutMs = timeoutMs)
        val ok = resp != null
        logLine("ping() -> ${if (ok) "ok" else "failed"} ${resp?.toString() ?: ""}")
        // Writing only on change avoids redundant assignments; StateFlow would drop an equal value
        // anyway.
        if (_connected.value != ok) _connected.value = ok
        return ok
    }

    /** Fire speed only (no auto start). 1..10. */
    fun sendSpeed(slider: String, value: Number) {
        // Any Number is truncated toward zero before clamping, so 0.9 becomes 0 and then 1, and
        // 12.7 becomes 10.
        val v = value.toInt().coerceIn(1, 10)
        setCachedSpeed(slider, v)
        sendMessage("/speed", mapOf("slider" to slider, "value" to v))
    }

    /** If a run is open, send speed through the run socket; else persistent. */
    fun sendSpeedSmart(slider: String, value: Int) {
        val v = value.coerceIn(1, 10)
        setCachedSpeed(slider, v)
        // runOut is read without runMutex, so a run closing right after this check still routes
        // the speed to sendRunSpeed, which runs later on its own coroutine.
        if (runOut != null) {
            sendRunSpeed(slider, v)
        } else {
            sendMessage("/speed", mapOf("slider" to slider, "value" to v))
        }
    }

    /** Resend cached speeds (one-shot). */
    fun sendCachedSpeeds() {
        sendMessage("/speed", mapOf("slider" to "X", "value" to lastSpeedX))
        sendMessage("/speed", mapOf("slider" to "Y", "value" to lastSpeedY))
        sendMessage("/speed", mapOf("slider" to "Z", "value" to lastSpeedZ))
        sendMessage("/speed", mapOf("slider" to "A", "value" to lastSpeedA))
        logLine("resent speeds X=$lastSpeedX Y=$lastSpeedY Z=$lastSpeedZ A=$lastSpeedA")
    }

    /** Send cached speeds in order, each as its own length-prefixed JSON, slight gap between. */
    suspend fun sendCachedSpeedsSequential(delayMs: Long = 120L) {
        // The values are read once when the list is built, so a speed cached during the loop is
        // sent only on a later call.
        listOf("X" to lastSpeedX, "Y" to lastSpeedY, "Z" to lastSpeedZ, "A" to lastSpeedA).forEach { (s, v) ->
            val pkt = JSONObject().apply {
                put("endpoint", "speed")
                put("slider", s)
                put("value", v)
            }
            val ok = sendOneBlocking(pkt)
            logLine("sendCachedSpeedsSequential $s=$v -> ${if (ok) "OK" else "FAIL"}")
            // The delay also follows the last slider, so the call takes at least four times
            // delayMs (480 ms by default).
            delay(delayMs)
        }
    }

    /**
     * Start the process with a product payload (JSON).
     */
    fun sendStart(productJson: JSONObject) {
        logLine("sendStart(): $productJson")
        sendMessage("/start", productJson)
    }

    /**
     * Hold-to-dispense. On press opens a persistent socket and sends the endpoint.
     * On release sends stopmovement on the same socket then closes it.
     */
    fun sendDispensePressed(pressed: Boolean) {
        // Press and release go through separate coroutines; the release first waits for the
        // press launched before it, so a quick tap's stop never overtakes its start.
        if (pressed) startMoveSocketAndSend("/dispense")
        else stopMoveSocketAfterStart()
    }

    // Jog helpers used by MoveScreen and MeasureScreen
    fun sendAxisPressed(endpoint: String, pressed: Boolean) {
        if (pressed) startMoveSocketAndSend(endpoint)
        else         stopMoveSocketAfterStart()
    }

    // Measure: dedicated short-lived socket; returns JSON
    suspend fun sendMeasure(): JSONObject? = withContext(Dispatchers.IO) {
        sendMeasureBody()
    }

    // ---------------------------------------------------------------------
    // Calibration – dedicated socket
    // ---------------------------------------------------------------------
    suspend fun startCalibration(): Boolean = withContext(Dispatchers.IO) {
        startCalibrationBody()
    }

    // Hold-to-dispense during calibration uses the same calibration socket
    suspend fun calibrationDispensePressed(pressed: Boolean): Unit = withContext(Dispatchers.IO) {
        calibrationDispensePressedBody(pressed)
    }

    suspend fun finishCalibration(timeoutMs: Long = 4000): JSONObject? = withContext(Dispatchers.IO) {
        finishCalibrationBody(timeoutMs)
    }

    suspend fun cancelCalibration(): Unit = withContext(Dispatchers.IO) {
        cancelCalibrationBody()
    }

    // ---------------------------------------------------------------------
    // Run control with persistent socket
    // ---------------------------------------------------------------------

    /** Open a socket for a run and send 'start' first (length-prefixed). */
    suspend fun startRun(payload: JSONObject): Boolean = withContext(Dispatchers.IO) {
        TcpClientStartRun(payload)()
    }

    /** Open run socket, send cached speeds (X,Y,Z,A), then send your start payload. */
    suspend fun startRunWithSpeeds(payload: JSONObject, delayBetweenMs: Long = 60L): Boolean =
        withContext(Dispatchers.IO) {
            TcpClientStartRunWithSpeeds(delayBetweenMs, payload)()
        }

    /** Store the speeds so the next startRunWithSpeeds() can send them first. */
    fun primeCachedSpeeds(x: Int, y: Int, z: Int, a: Int) {
        lastSpeedX = x.coerceIn(1, 10)
        lastSpeedY = y.coerceIn(1, 10)
        lastSpeedZ = z.coerceIn(1, 10)
        lastSpeedA = a.coerceIn(1, 10)
    }

    /** Write a run-side speed update if a run is open. */
    fun sendRunSpeed(slider: String, value: Int) {
        scope.launch(Dispatchers.IO) {
            sendRunSpeedCoroutine(slider, value)
        }
    }

    /**
     * Stop button: send 'stop' on the run socket (if open), then close.
     */
    suspend fun stopRun(): Unit = withContext(Dispatchers.IO) {
        TcpClientStopRun()()
    }

    // ---------------------------------------------------------------------
    // Internals
    // ---------------------------------------------------------------------

    // Cached speeds (1..10)
    @Volatile internal var lastSpeedX = 6
    @Volatile internal var lastSpeedY = 6
    @Volatile internal var lastSpeedZ = 6
    @Volatile internal var lastSpeedA = 6

    private fun setCachedSpeed(slider: String, v: Int) {
        // Matching is case-insensitive; an unknown slider name changes no cache but is still
        // logged.
        when (slider.uppercase()) {
            "X" -> lastSpeedX = v
            "Y" -> lastSpeedY = v
            "Z" -> lastSpeedZ = v
            "A" -> lastSpeedA = v
        }
        logLine("cache speed $slider=$v")
    }

    /** 4-byte big-endian length header */
    internal fun headerBE(len: Int): ByteArray = byteArrayOf(
        ((len ushr 24) and 0xFF).toByte(),
        ((len ushr 16) and 0xFF).toByte(),
        ((len ushr 8) and 0xFF).toByte(),
        (len and 0xFF).toByte()
    )

    internal fun Socket.configure(): Socket = apply {
        tcpNoDelay = true
        // setSoLinger(false, 0) keeps the default close, so close() does not discard unsent data
        // with a reset.
        keepAlive = false
        // soTimeout bounds each blocking read, which readFully relies on to notice its own
        // deadline.
        soTimeout = READ_TIMEOUT_MS
        setSoLinger(false, 0)
        receiveBufferSize = 8 * 1024
        sendBufferSize = 8 * 1024
    }

    // The last press's start, which its release waits for
    @Volatile private var moveStart: Job? = null

    private fun startMoveSocketAndSend(endpoint: String) {
        moveStart = scope.launch {
            startMoveSocketAndSendCoroutine(endpoint)
        }
    }

    private fun stopMoveSocketAfterStart() {
        val start = moveStart
        scope.launch {
            start?.join()
            stopMoveSocket()
        }
    }

    internal suspend fun stopMoveSocket() {
        // Holding moveMutex keeps the stop packet and the close from interleaving with a start on
        // the same socket.
        moveMutex.withLock {
            moveOut?.let { out ->
                try {
                    // The stop frame goes out on the socket that carried the start; if writing
                    // fails the socket is still closed below.
                    val stop = JSONObject().put("endpoint", "stopmovement").toString().toByteArray()
                    out.write(headerBE(stop.size))
                    out.write(stop)
                    out.flush()
                    logLine("stopmovement sent (same socket)")
                } catch (e: Exception) {
                    logLine("stopMoveSocket write error: ${e.message}")
                }
            }
            // Runs even when moveOut is null, so repeated releases are harmless and always leave
            // both fields null.
            internalCloseMoveSocket()
        }
    }

    internal fun internalCloseMoveSocket() {
        // Each step has its own try so a failing flush never prevents the close, and the fields
        // are cleared in every case.
        try { moveOut?.flush() } catch (_: Exception) {}
        try { moveSocket?.close() } catch (_: Exception) {}
        moveOut = null; moveSocket = null
        logLine("move socket closed")
    }

    internal fun internalCloseCalibration() {
        try { calibOut?.flush() } catch (_: Exception) {}
        try { calibSocket?.close() } catch (_: Exception) {}
        // calibIn is cleared together with the socket, since its stream is unusable once the
        // socket is closed.
        calibOut = null; calibIn = null; calibSocket = null
        logLine("calibration socket closed")
    }

    // ---------- Response helpers ----------

    internal fun readLengthPrefixedJson(inp: InputStream, timeoutMs: Long): JSONObject? {
        val start = System.currentTimeMillis()
        val lenBuf = ByteArray(4)
        // The four header bytes and the body share one budget measured from start; e.g. with 4000
        // ms and a header that takes 3500 ms, the body gets about 500 ms.
        if (!readFully(inp, lenBuf, 4, timeoutMs - (System.currentTimeMillis() - start))) return null
        // Decodes the 4-byte big-endian length written by headerBE; bytes 00 00 01 2C give 300.
        val len = ((lenBuf[0].toInt() and 0xFF) shl 24) or
                ((lenBuf[1].toInt() and 0xFF) shl 16) or
                ((lenBuf[2].toInt() and 0xFF) shl 8) or
                (lenBuf[3].toInt() and 0xFF)
        // A length outside 1..65535 is treated as a broken frame: null is returned without reading
        // the body, so the stream is left mid-frame and should not be reused for another read.
        if (len <= 0 || len > 65535) return null
        val data = ByteArray(len)
        if (!readFully(inp, data, len, timeoutMs - (System.currentTimeMillis() - start))) return null
        // The body is decoded with the platform default charset; a body that is not a JSON object
        // makes the constructor throw, which propagates to the caller.
        return JSONObject(String(data))
    }

    internal fun internalCloseRun() {
        try { runOut?.flush() } catch (_: Exception) {}
        try { runSocket?.close() } catch (_: Exception) {}
        runOut = null; runSocket = null
        logLine("run socket closed")
    }

    /** Send a single JSON packet reliably (connect/send/close). Delivery-oriented (used for speed). */
    private fun sendRaw(json: JSONObject) {
        scope.launch {
            sendRawCoroutine(json)
        }
    }

    /** Blocking (coroutine) variant used when we need ordered, small bursts (e.g., cached speeds). */
    private suspend fun sendOneBlocking(json: JSONObject): Boolean = withContext(Dispatchers.IO) {
        sendOneBlockingBody(json)
    }

    /**
     * Write one packet and read exactly one response.
     */
    internal suspend fun writeAndReadOnce(json: JSONObject, timeoutMs: Long): JSONObject? {
        val endpoint = json.optString("endpoint")
        // On timeout the pending work is cancelled and null is returned, as for any missing
        // response.
        return withTimeoutOrNull(timeoutMs) {
            writeAndReadOnceBody(endpoint, json)
        }
    }

    /** Fill exactly 'len' bytes within timeout. */
    internal fun readFully(inp: InputStream, buf: ByteArray, len: Int, timeoutMs: Long = READ_TIMEOUT_MS.toLong()): Boolean {
        var off = 0
        val start = System.currentTimeMillis()
        while (off < len) {
            // This check runs only between reads; a single blocked read can still last up to the
            // socket's soTimeout (6000 ms after configure), so the real wait may exceed timeoutMs.
            if (System.currentTimeMillis() - start > timeoutMs) return false
            val n = try { inp.read(buf, off, len - off) } catch (_: Exception) { return false }
            // A return of -1 means the peer closed the stream before len bytes arrived, which
            // counts as failure rather than a short frame.
            if (n <= 0) return false
            off += n
        }
        return true
    }
}
