package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used as button and field content by the screens.
 */
internal object ComposableSingletonsKt {
    /**
     * Small composable helpers used by the `HomeScreen` UI.
     */
    object HomeScreenKt {
        /** Empty composable content. */
        val emptyContent: @Composable () -> Unit = {}

        /** Text wrapper for the home screen connect button. */
        val connectButtonText: @Composable RowScope.() -> Unit = { Text("Connect") }

        /** Label text for the row count field. */
        val rowCountLabel: @Composable () -> Unit = { Text("Row count") }

        /** Text wrapper for the cancel text button. */
        val cancelTextButtonText: @Composable RowScope.() -> Unit = { Text("Cancel") }

        /** Warning text that an action cannot be undone. */
        val cannotUndoText: @Composable () -> Unit = { Text("This action cannot be undone.") }

        /** Text for the product button. */
        val productButtonText: @Composable RowScope.() -> Unit = { Text("Product") }

        /** Text for the close text button. */
        val closeTextButtonText: @Composable RowScope.() -> Unit = { Text("Close") }

        /** Text for the "Load Product" action. */
        val loadProductText: @Composable () -> Unit = { Text("Load Product") }

        /** Small label wrapper for create actions. */
        val createText: @Composable () -> Unit = { Text("Create") }

        /** Small label wrapper for edit actions. */
        val editText: @Composable () -> Unit = { Text("Edit") }

        /** Small label wrapper for delete actions. */
        val deleteText: @Composable () -> Unit = { Text("Delete") }

        /** Text wrapper for Name labels and fields. */
        val nameText: @Composable () -> Unit = { Text("Name") }

        /** Label for bottle separation control. */
        val bottleSeparationText: @Composable () -> Unit = { Text("Bottle Separation") }

        /** Label for the volume (ml) field. */
        val volumeMlText: @Composable () -> Unit = { Text("Volume (ml)") }

    }

    /**
     * Small composable helpers used by the `CalibrateScreen` UI.
     */
    object CalibrateScreenKt {
        /** Start button label. */
        val startButtonText: @Composable RowScope.() -> Unit = { Text("Start") }

        /** Dispense button label. */
        val dispenseButtonText: @Composable RowScope.() -> Unit = { Text("Dispense") }

        /** Cancel outlined button label. */
        val cancelOutlinedButtonText: @Composable RowScope.() -> Unit = { Text("Cancel") }

        /** Move outlined button label. */
        val moveOutlinedButtonText: @Composable RowScope.() -> Unit = { Text("Move") }

        /** Label for the dispensed volume (ml) field. */
        val volumeDispensedText: @Composable () -> Unit = { Text("Volume dispensed (ml)") }

    }

}
