package com.app.bottleboss

import android.os.Looper
import android.widget.Toast
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

typealias App = AndroidComposeTestRule<*, MainActivity>

/** Scrolls the node into view where it sits in a scrolling column. */
fun SemanticsNodeInteraction.shown() =
    apply { if (hasAnyAncestor(hasScrollAction()).matches(fetchSemanticsNode())) performScrollTo() }

fun App.tap(text: String) = onNodeWithText(text).shown().performClick()

fun App.tapMenu(menu: String, item: String) {
    tap(menu)
    onNodeWithText(item).performClick()
}

/** The text field labelled [label]. */
fun App.field(label: String): SemanticsNodeInteraction = onNode(hasSetTextAction() and hasText(label))

fun App.type(label: String, text: String) {
    field(label).shown().performTextClearance()
    field(label).performTextInput(text)
}

/** Holds the button showing [text] for half a second, as a finger would. */
fun App.hold(text: String, index: Int = 0) = onAllNodes(hasText(text))[index].shown()
    .performTouchInput { down(center); advanceEventTime(500); up() }

/** Waits, while the IO work behind a tap finishes, for [text] to show. */
fun App.awaitText(text: String) = waitUntil(10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

fun App.awaitToast(text: String) = waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

/**
 * Under the compose test rule, a screen's coroutine resumes on the IO thread that did the work
 * (on a device it resumes on the main thread), so its toasts are made where no Looper is: give
 * them the main one.
 */
@Implements(Toast::class)
class ToastFromAnyThread : ShadowToast() {
    @Implementation
    protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
}
