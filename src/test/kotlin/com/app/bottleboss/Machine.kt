/*
 * Launches the device script as a child JVM for each test and waits until it reports that it is
 * listening. A reader thread collects its frame lines, and tests poll them by endpoint and by
 * occurrence.
 */
package com.app.bottleboss

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.rules.ExternalResource

/**
 * Runs the device stand-in (stubs/MachineStandIn.java) on 127.0.0.1 at TcpClient's port and keeps
 * the frames it prints, one "#connection endpoint json" line each.
 */
class Machine : ExternalResource() {
    private var process: Process? = null
    val frames = CopyOnWriteArrayList<String>()

    /**
     * This must finish before any test code connects; the 60 s wait allows for the java launcher
     * compiling the single-file source.
     */
    public override fun before() {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(java, "stubs/MachineStandIn.java", TcpClient.PORT.toString())
            .redirectErrorStream(true).start()
        val ready = CountDownLatch(1)
        thread(isDaemon = true) {
            p.inputStream.bufferedReader().forEachLine {
                // Error output is merged into this stream, so any line holding "listening"
                // releases the latch, while only lines starting with # are kept as frames.
                if (it.startsWith("#")) frames += it else if (it.contains("listening")) ready.countDown()
            }
        }
        check(ready.await(60, TimeUnit.SECONDS)) { "the machine stand-in did not start" }
        process = p
    }

    public override fun after() {
        // waitFor returns only after the process has exited, so a later before() does not overlap
        // the old process.
        process?.run { destroy(); waitFor() }
        process = null
    }

    /** Waits for the [count]th frame to [endpoint]; returns it. */
    fun await(endpoint: String, count: Int = 1, timeoutMs: Long = 10_000): Frame {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // getOrNull(count - 1) stays null until count matching frames exist, so the loop keeps
            // polling every 20 ms until the deadline.
            received().filter { it.endpoint == endpoint }.getOrNull(count - 1)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $endpoint frame #$count; got $frames")
    }

    fun received(): List<Frame> = frames.map { line ->
        val (connection, endpoint, json) = line.split(" ", limit = 3)
        Frame(connection, endpoint, JSONObject(json))
    }

    data class Frame(val connection: String, val endpoint: String, val json: JSONObject)
}
