package com.app.bottleboss

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.widget.Toast
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

typealias App = AndroidComposeTestRule<*, MainActivity>

/** Scrolls the node into view where it sits in a scrolling column. */
fun SemanticsNodeInteraction.shown() =
    apply { if (hasAnyAncestor(hasScrollAction()).matches(fetchSemanticsNode())) performScrollTo() }

fun App.tap(text: String, index: Int = 0) = onAllNodes(hasText(text))[index].shown().performClick()

fun App.tapMenu(menu: String, item: String) {
    tap(menu)
    onAllNodes(hasText(item))[0].performClick()
}

/** The text field labelled [label]. */
fun App.field(label: String): SemanticsNodeInteraction = onNode(hasSetTextAction() and hasText(label))

fun App.type(label: String, text: String) {
    field(label).shown().performTextClearance()
    field(label).performTextInput(text)
}

/** Holds the button showing [text] as a finger would, until [whileHeld] (what it waits for) is done. */
fun App.hold(text: String, index: Int = 0, whileHeld: () -> Unit) {
    val button = onAllNodes(hasText(text))[index].shown()
    button.performTouchInput { down(center) }
    mainClock.advanceTimeBy(500)
    whileHeld()
    button.performTouchInput { advanceEventTime(500); up() }
    waitForIdle()
}

/** What the window shows now, drawn as on the screen. */
fun App.screenshot(): Bitmap {
    val window = activity.window
    val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
    PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
    shadowOf(Looper.getMainLooper()).idle()
    return bitmap
}

/** Waits, while the IO work behind a tap finishes, for [text] to show. */
fun App.awaitText(text: String) = waitUntil(10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

fun App.awaitToast(text: String) = waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

/**
 * Under the compose test rule, a screen's coroutine resumes on the IO thread that did the work (on
 * a device it resumes on the main thread). OnMainThread lets the navigation it does there pass the
 * lifecycle's main-thread check, and ToastFromAnyThread gives its toasts the main Looper.
 */
class OnMainThread : TestWatcher() {
    override fun starting(description: Description) {
        val default = DefaultTaskExecutor()
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = default.executeOnDiskIO(runnable)
            override fun postToMainThread(runnable: Runnable) = default.postToMainThread(runnable)
            override fun isMainThread() = true
        })
    }

    override fun finished(description: Description) = ArchTaskExecutor.getInstance().setDelegate(null)
}

@Implements(Toast::class)
class ToastFromAnyThread : ShadowToast() {
    @Implementation
    protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
}
