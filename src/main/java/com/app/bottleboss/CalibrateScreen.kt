/*
 * Drives a dispenser calibration page: the user picks a speed, can hold a button to test-dispense,
 * starts calibration through TcpClient, dispenses and types the measured volume, then finishes. On
 * Finish, TcpClient returns a step count, which is divided by the entered millilitres, rounded,
 * and handed to onDone. The local flags started and finishing control which buttons and fields are
 * enabled, so the steps must go Start, enter volume, then Finish. Cancel and Move work in every
 * state. Speed changes are saved to AppState and sent only before Start.
 */
package com.app.bottleboss

import android.widget.Toast
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.roundToInt

@Composable
fun CalibrateScreen(
    onDone: (Int) -> Unit,
    onCancel: () -> Unit,
    onMove: () -> Unit
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val s = LocalSpacing.current

    // --- Page state
    var started by remember { mutableStateOf(false) }
    var finishing by remember { mutableStateOf(false) }
    var volumeStr by remember { mutableStateOf("") } // user fills during calibration

    // Selected dispenser speed, initialised from the app state
    var aSpeed by remember { mutableStateOf(AppState.dispenserSpeed) }

    // --- Status message rules
    val statusText = remember(started, volumeStr) {
        when {
            !started -> "Set dispenser speed, clear tube of air, and press Start."
            started && volumeStr.toDoubleOrNull() == null -> "Fill a measured amount and input the value."
            else -> "Press Finish."
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(getDp(s.md)),
        verticalArrangement = Arrangement.spacedBy(getDp(s.sm)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Calibration", style = MaterialTheme.typography.headlineSmall)

        // Dispenser speed row (send ONLY when changed on screen)
        SpeedSelector("Dispenser Speed", aSpeed) { new ->
            if (!started) {
                aSpeed = new
                AppState.dispenserSpeed = new
                TcpClient.sendSpeed("A", speedToCommandValue(new))
            }
        }

        val interactionSource = remember { MutableInteractionSource() }
        val pressed by interactionSource.collectIsPressedAsState()

        // Re-runs on every change of pressed or started, so a press and a release each send one
        // message. Before Start the plain dispense call is used; after Start the calibration
        // dispense call is used.
        LaunchedEffect(pressed, started) {
            // Normal test = no calibration yet; Calibration test = started/running
            if (started) TcpClient.calibrationDispensePressed(pressed)
            else         TcpClient.sendDispensePressed(pressed)
        }

        // onClick is empty because dispensing follows the press state collected from
        // interactionSource, not a click.
        Button(
            onClick = {},
            interactionSource = interactionSource
        ) { Text("Hold- Test Dispense") }


        Row(
            horizontalArrangement = Arrangement.spacedBy(getDp(s.sm))
        ){
            Button(
                onClick = {
                    scope.launch {
                        // started becomes true only when startCalibration reports success. That
                        // enables the volume field and Finish, and disables Start and speed
                        // changes.
                        val ok = TcpClient.startCalibration()
                        if (ok) {
                            started = true
                            Toast.makeText(ctx, "Calibration started", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(ctx, "Failed to start calibration", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                enabled = !started,
            ) {Text("Start Calibration") }

            OutlinedButton(
                onClick = {
                    scope.launch {
                        // onCancel runs only after cancelCalibration returns.
                        TcpClient.cancelCalibration()
                        onCancel()
                    }
                },
            ) { Text("Cancel") }
        }

        Spacer(Modifier.height(getDp(s.xs)))

        OutlinedTextField(
            value = volumeStr,
            onValueChange = { volumeStr = it },
            label = { Text("Volume (ml)") },
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color.Black),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Done),
            enabled = started,
            colors = bbFieldColors(),
        )

        // --- Status message ---
        Text("Status: $statusText", style = MaterialTheme.typography.bodyMedium)

        Button(
            onClick = {
                scope.launch {
                    // Setting finishing disables Finish and shows "Finishing..." while the request
                    // runs. Each failure path below resets it so the user can try again.
                    finishing = true
                    val vol = volumeStr.toDoubleOrNull()
                    // Enabling Finish already requires a parseable number, but zero and negative
                    // values pass that check and are rejected here.
                    if (vol == null || vol <= 0.0) {
                        Toast.makeText(ctx, "Enter a valid number for volume (ml).", Toast.LENGTH_SHORT).show()
                        finishing = false
                        return@launch
                    }
                    val js = TcpClient.finishCalibration(timeoutMs = 4000)
                    // A null reply and a reply without "steps" both become -1, so any count that
                    // is not positive counts as a failure.
                    val stepsReported = js?.optInt("steps", -1) ?: -1
                    if (stepsReported <= 0) {
                        Toast.makeText(ctx, "Calibration failed: no steps returned.", Toast.LENGTH_SHORT).show()
                        finishing = false
                        return@launch
                    }

                    // Steps per ml: 2000 steps over 50.0 ml gives 40. max keeps the result at
                    // least 1 when rounding would give 0, so 1 step over 3.0 ml (0.33, rounded to
                    // 0) is stored as 1.
                    val pulsesPerMl = max(1, (stepsReported / vol).roundToInt())
                    // Saves and re-sends the speed chosen before Start, then reports the result
                    // through onDone.
                    AppState.dispenserSpeed = aSpeed
                    TcpClient.sendSpeed("A", speedToCommandValue(aSpeed))
                    onDone(pulsesPerMl)
                }
            },
            enabled = started && !finishing && (volumeStr.toDoubleOrNull() != null)
        ) { Text(if (finishing) "Finishing..." else "Finish") }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            OutlinedButton(
                onClick = onMove,
                enabled = true,
            ) { Text("Move") }
        }
    }
}

/**
 * Maps a Speed to the integer passed to sendSpeed. Both speed messages on this screen go through
 * this mapping, so Speed values always produce the same command value.
 */
private fun speedToCommandValue(speed: Speed): Int = when (speed) {
    Speed.LOW    -> 3
    Speed.MEDIUM -> 6
    Speed.HIGH   -> 9
}
