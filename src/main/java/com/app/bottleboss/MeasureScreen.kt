/*
 * Lets the user jog the machine's nozzle (X and Z) and tray (Y) axes with hold-to-move arrow
 * buttons, set a speed for each axis, and take a two-press measurement. Each speed change is
 * written to AppState, saved through SpeedStorage and sent through TcpClient. The Measure button
 * runs doMeasureAxis in a coroutine and passes it setter lambdas, through which it reports the
 * phase flag, the measured length, ΔX and ΔY, and asks for the compute dialog. That dialog shows
 * the measured values and collects row and column counts; its OK (ComputeConfirmButton) hands
 * onDone the bottle separation computed from them, with the rows and columns.
 */
package com.app.bottleboss

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * initialRows and initialCols only seed the text fields: the remember initializer runs once, so
 * later changes to these arguments are ignored, and null becomes an empty string. onDone receives
 * the rows and columns as the raw field text.
 */
@Composable
fun MeasureScreen(
    onDone: (separationInches: String, rows: String, cols: String) -> Unit,
    onCancel: () -> Unit,
    initialRows: String? = null,
    initialCols: String? = null,
    instructionImage: Painter? = null,
    helpText: String = "",
) {
    // Captured here because SpeedStorage.save needs a Context inside the non-composable speed
    // callbacks.
    val context = LocalContext.current
    // Tied to this composition, so a measurement coroutine still running is cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    val spacing = LocalSpacing.current

    // Measure state
    var waitingForPhase2 by remember { mutableStateOf(false) }

    // These are filled only by doMeasureAxis. The dialog needs ΔX and ΔY to be non-null, while the
    // diagonal length is optional and is shown only when present.
    var lastMeasuredLength by remember { mutableStateOf<Double?>(null) }
    var lastDxInches by remember { mutableStateOf<Double?>(null) }
    var lastDyInches by remember { mutableStateOf<Double?>(null) }

    // Compute dialog state
    var showComputeDialog by remember { mutableStateOf(false) }
    // The row and column text outlives the dialog, so closing and reopening it shows the same
    // entries.
    // Kept as state objects too, because the dialog's compute button (ComputeConfirmButton) reads
    // them.
    val rowsState = remember { mutableStateOf(initialRows ?: "") }
    val colsState = remember { mutableStateOf(initialCols ?: "") }
    var rows by rowsState
    var cols by colsState

    // Scrolling is needed because the 220dp image, three speed selectors and the keypad together
    // can be taller than the screen.
    Column(
        Modifier
            .fillMaxSize()
            .padding(spacing.md.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(spacing.sm.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Measure", style = MaterialTheme.typography.headlineSmall)

        // Instruction block (image + little text)
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = spacing.xs.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.xs.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The fixed height keeps the rest of the layout in the same place whether or not an
            // image is given.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp),
                contentAlignment = Alignment.Center
            ) {
                if (instructionImage != null) {
                    // Filling the box gives the image loader a size to load for.
                    Image(
                        painter = instructionImage,
                        contentDescription = "Measurement instruction",
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    // Placeholder text shown when instructionImage is null.
                    Text("Instruction image")
                }
            }

            // A blank helpText, including whitespace only, falls back to the built-in instruction.
            Text(
                if (helpText.isNotBlank()) helpText
                else "Press Measure to mark the first point, move, then press Measure again."
            )
        }

        // Speed controls
        SpeedSelector(
            label = "Nozzle Speed (X)",
            speed = AppState.xSpeed,
            onSpeedChange = { speed ->
                AppState.xSpeed = speed
                SpeedStorage.save(context, 'X', speed)
                TcpClient.sendSpeedSmart("X", speedToCommandValue(speed))
            }
        )

        // Follows the same three steps as the X selector above: update AppState, save under the
        // axis character, then send the mapped command value for that axis.
        SpeedSelector(
            label = "Plunge Speed (Z)",
            speed = AppState.zSpeed,
            onSpeedChange = { speed ->
                AppState.zSpeed = speed
                SpeedStorage.save(context, 'Z', speed)
                TcpClient.sendSpeedSmart("Z", speedToCommandValue(speed))
            }
        )

        // The tray axis is saved under 'Y'.
        SpeedSelector(
            label = "Tray Speed (Y)",
            speed = AppState.ySpeed,
            onSpeedChange = { speed ->
                AppState.ySpeed = speed
                SpeedStorage.save(context, 'Y', speed)
                TcpClient.sendSpeedSmart("Y", speedToCommandValue(speed))
            }
        )

        // Arrow keys (Nozzle / Tray)
        Spacer(Modifier.height(spacing.sm.dp))
        // Two columns of equal weight: the nozzle side holds Z up/down around an X left/right
        // pair, and the tray side holds Y up/down.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top
        ) {
            // NOZZLE
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.xs.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Nozzle")

                // Hold-to-move pattern used by every arrow. The pressed state comes from the
                // interaction source, and LaunchedEffect keyed on it runs again on each change,
                // sending true on press and false on release. Because effects also run on first
                // composition, entering the screen sends a false for each of the six directions.
                val zPlusInteractionSource = remember { MutableInteractionSource() }
                val zPlusPressed by zPlusInteractionSource.collectIsPressedAsState()
                LaunchedEffect(zPlusPressed) { TcpClient.sendAxisPressed("/zplus", zPlusPressed) }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is empty because movement follows the press state rather than
                    // clicks. A quick tap still sends true and then false.
                    Button(
                        onClick = {},
                        interactionSource = zPlusInteractionSource
                    ) { Text("↑") }
                }

                // Left and right each get their own source and effect, so both X directions are
                // reported on their own.
                val xMinusInteractionSource = remember { MutableInteractionSource() }
                val xMinusPressed by xMinusInteractionSource.collectIsPressedAsState()
                LaunchedEffect(xMinusPressed) { TcpClient.sendAxisPressed("/xminus", xMinusPressed) }
                val xPlusInteractionSource = remember { MutableInteractionSource() }
                val xPlusPressed by xPlusInteractionSource.collectIsPressedAsState()
                LaunchedEffect(xPlusPressed) { TcpClient.sendAxisPressed("/xplus", xPlusPressed) }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(spacing.xs.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f splits the row evenly between the left and right buttons.
                    Button(
                        onClick = {},
                        modifier = Modifier.weight(1f),
                        interactionSource = xMinusInteractionSource
                    ) { Text("←") }
                    Button(
                        onClick = {},
                        modifier = Modifier.weight(1f),
                        interactionSource = xPlusInteractionSource
                    ) { Text("→") }
                }

                // Z down follows the same press/release reporting as Z up.
                val zMinusInteractionSource = remember { MutableInteractionSource() }
                val zMinusPressed by zMinusInteractionSource.collectIsPressedAsState()
                LaunchedEffect(zMinusPressed) { TcpClient.sendAxisPressed("/zminus", zMinusPressed) }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Button(
                        onClick = {},
                        interactionSource = zMinusInteractionSource
                    ) { Text("↓") }
                }
            }

            // TRAY
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.xs.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Tray")

                // Tray up and down use the same pattern on the Y axis.
                val yPlusInteractionSource = remember { MutableInteractionSource() }
                val yPlusPressed by yPlusInteractionSource.collectIsPressedAsState()
                LaunchedEffect(yPlusPressed) { TcpClient.sendAxisPressed("/yplus", yPlusPressed) }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Button(
                        onClick = {},
                        interactionSource = yPlusInteractionSource
                    ) { Text("↑") }
                }

                // Y down mirrors Y up.
                val yMinusInteractionSource = remember { MutableInteractionSource() }
                val yMinusPressed by yMinusInteractionSource.collectIsPressedAsState()
                LaunchedEffect(yMinusPressed) { TcpClient.sendAxisPressed("/yminus", yMinusPressed) }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Button(
                        onClick = {},
                        interactionSource = yMinusInteractionSource
                    ) { Text("↓") }
                }
            }
        }

        // Extra gap separating the keypad from the action buttons.
        Spacer(Modifier.height(spacing.md.dp))

        // Centered buttons under the arrow keys
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.sm.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The "(2)" label shows that doMeasureAxis has set the phase flag and is waiting for
            // the second press.
            val waitingLabel = if (waitingForPhase2) "Measure (2)" else "Measure"

            // Each press launches a new coroutine in the composition scope, so the suspending
            // measurement work does not block the UI thread.
            Button(
                onClick = {
                    scope.launch {
                        // The lambdas write straight into the state above, so their updates
                        // trigger recomposition. The dialog callback only ever sets the flag to
                        // true, and closing it is left to the dialog's own handlers.
                        doMeasureAxis(
                            setWaitingForPhase2 = { waitingForPhase2 = it },
                            setLastLengthIn = { len ->
                                lastMeasuredLength = len
                            },
                            setLastDxInches = { dx -> lastDxInches = dx },
                            setLastDyInches = { dy -> lastDyInches = dy },
                            showComputeDialog = { showComputeDialog = true }
                        )
                    }
                }
            ) { Text(waitingLabel, maxLines = 1, overflow = TextOverflow.Ellipsis) }

            // Leaves the screen through onCancel without clearing the phase flag or the measured
            // values.
            OutlinedButton(onClick = onCancel) { Text("Cancel") }
        }

        // Compute dialog shows Measured + X + Y (still inches)
        if (showComputeDialog && lastDxInches != null && lastDyInches != null) {
            // The enclosing condition has just checked both values for null in this composition,
            // so the !! assertions cannot fail here.
            val dx = lastDxInches!!
            val dy = lastDyInches!!

            // The text is rebuilt on every recomposition while the dialog is shown.
            val infoBuilder = StringBuilder()
            if (lastMeasuredLength != null) {
                // The diagonal line comes first and ends with a newline. Example: 5.0 gives
                // "Measured diag: 5.000 in".
                infoBuilder.append("Measured diag: ${fmtInches3(lastMeasuredLength!!)} in\n")
            }
            // append returns the same builder, so travelText holds the optional diagonal line
            // followed by the ΔX/ΔY line, for example "ΔX: 3.000 in   ΔY: 4.000 in".
            val travelText = infoBuilder.append("ΔX: ${fmtInches3(dx)} in   ΔY: ${fmtInches3(dy)} in").toString()

            // Tapping outside or pressing Cancel only hides the dialog. Pressing OK calls onDone
            // but leaves showComputeDialog true, so the dialog stays up until the caller navigates
            // away.
            AlertDialog(
                onDismissRequest = { showComputeDialog = false },
                title = { Text("Compute Parts") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(spacing.xs.dp)) {
                        Text(travelText)

                        // KeyboardType.Number only picks the soft keyboard and does not filter
                        // input, so rows can hold any text, including an empty string.
                        OutlinedTextField(
                            value = rows,
                            onValueChange = { rows = it },
                            label = { Text("Number of rows") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Next
                            ),
                            modifier = Modifier.fillMaxWidth()
                        )
                        // ImeAction.Done only labels the keyboard action; no KeyboardActions are
                        // set, so it does not submit the dialog.
                        OutlinedTextField(
                            value = cols,
                            onValueChange = { cols = it },
                            label = { Text("Number of columns") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done
                            ),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                },
                confirmButton = { ComputeConfirmButton(dx, dy, onDone, rowsState, colsState).invoke(currentComposer, 0) },
                dismissButton = {
                    TextButton(onClick = { showComputeDialog = false }) { Text("Cancel") }
                }
            )
        }
    }
}

// Rounds to three decimals and then formats. For example, 2.34567 becomes 2345.67, rounds to
// 2346.0 and gives "2.346". String.format without a Locale uses the device default, so the
// decimal separator may be a comma.
fun fmtInches3(d: Double): String {
    val r = kotlin.math.round(d * 1000.0) / 1000.0
    return String.format("%.3f", r)
}

/**
 * Maps each Speed to the integer sent to the machine. The when expression is exhaustive over
 * Speed, so adding a constant requires a new branch here.
 */
private fun speedToCommandValue(s: Speed): Int = when (s) {
    Speed.LOW -> 1
    Speed.MEDIUM -> 5
    Speed.HIGH -> 8
}
