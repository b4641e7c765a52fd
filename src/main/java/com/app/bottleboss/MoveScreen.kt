/*
 * Shows a jog panel for a machine with three axes: the nozzle moves on X and Z, and the tray moves
 * on Y. Each speed selector updates AppState, saves the choice through SpeedStorage and sends a
 * numeric level through TcpClient. Each direction button has its own MutableInteractionSource. Its
 * pressed state is collected as Compose state, and a LaunchedEffect keyed on that state sends the
 * axis path with true or false. Movement is driven only by press and release. The click handlers
 * are empty, and Close simply calls onClose.
 */
package com.app.bottleboss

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
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
fun MoveScreen(onClose: () -> Unit) {
    // Spacing values are plain numbers turned into dp here. That is why every use below appends
    // .dp.
    val spacing = LocalSpacing.current
    // The context is captured once so that the speed callbacks can pass it to SpeedStorage.save.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(spacing.md.dp),
        verticalArrangement = Arrangement.spacedBy(spacing.sm.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Move", style = MaterialTheme.typography.headlineSmall)

        // Speed selectors (persisted + pushed to hardware)
        SpeedSelector("Nozzle Speed (X)", AppState.xSpeed) {
            // In each callback the order is: in-memory state, then storage, then the controller.
            // Storage is keyed by a Char ('X'), while the command takes a String ("X"). Both must
            // name the same axis.
            AppState.xSpeed = it
            SpeedStorage.save(context, 'X', it)
            // The level is sent as a number, not as the enum. For example, choosing MEDIUM sends
            // "X" with 5.
            TcpClient.sendSpeedSmart("X", speedToCommandValue(it))
        }
        SpeedSelector("Plunge Speed (Z)", AppState.zSpeed) {
            AppState.zSpeed = it
            SpeedStorage.save(context, 'Z', it)
            TcpClient.sendSpeedSmart("Z", speedToCommandValue(it))
        }
        SpeedSelector("Tray Speed (Y)", AppState.ySpeed) {
            AppState.ySpeed = it
            SpeedStorage.save(context, 'Y', it)
            TcpClient.sendSpeedSmart("Y", speedToCommandValue(it))
        }

        Spacer(Modifier.height(spacing.sm.dp))

        // Two-column layout: left = Nozzle (X + Z), right = Tray (Y)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top
        ) {
            // ---- Nozzle column (X + Z)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.xs.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Nozzle")

                // Nozzle Top (Z+)
                val zUpInteraction = remember { MutableInteractionSource() }
                val zUpPressed by zUpInteraction.collectIsPressedAsState()
                // The effect restarts every time the pressed state changes. A press sends
                // ("/zplus", true) and a release sends ("/zplus", false). It also runs on first
                // composition, so "/zplus" with false is sent once when the screen appears. The
                // same holds for the other five paths.
                LaunchedEffect(zUpPressed) { TcpClient.sendAxisPressed("/zplus", zUpPressed) }

                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The button is bound to zUpInteraction, which is what feeds zUpPressed.
                    // Without this binding, pressing it would send nothing. A quick tap still
                    // emits a press and then a release, so it sends true followed by false.
                    Button(
                        onClick = { /* hold-to-move only */ },
                        interactionSource = zUpInteraction,
                        content = { Text("UP") }
                    )
                }

                // Nozzle Left (X-) | Nozzle Right (X+)
                val xLeftInteraction = remember { MutableInteractionSource() }
                val xLeftPressed by xLeftInteraction.collectIsPressedAsState()
                // The left and right buttons use separate interaction sources. Their pressed
                // states change independently, and each sends only its own path.
                LaunchedEffect(xLeftPressed) { TcpClient.sendAxisPressed("/xminus", xLeftPressed) }

                val xRightInteraction = remember { MutableInteractionSource() }
                val xRightPressed by xRightInteraction.collectIsPressedAsState()
                LaunchedEffect(xRightPressed) { TcpClient.sendAxisPressed("/xplus", xRightPressed) }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(spacing.xs.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) on both buttons splits the row equally between Left and Right.
                    Button(
                        onClick = { },
                        interactionSource = xLeftInteraction,
                        modifier = Modifier.weight(1f),
                        content = { Text("Left") }
                    )
                    Button(
                        onClick = { },
                        interactionSource = xRightInteraction,
                        modifier = Modifier.weight(1f),
                        content = { Text("Right") }
                    )
                }

                // Nozzle Bottom (Z-)
                val zDownInteraction = remember { MutableInteractionSource() }
                val zDownPressed by zDownInteraction.collectIsPressedAsState()
                LaunchedEffect(zDownPressed) { TcpClient.sendAxisPressed("/zminus", zDownPressed) }

                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The empty onClick means this button does nothing on click alone. Motion
                    // comes only from the press state that zDownInteraction reports to the effect
                    // above.
                    Button(
                        onClick = { },
                        interactionSource = zDownInteraction,
                        content = { Text("DOWN") }
                    )
                }
            }

            // ---- Tray column (Y+ top, Y- bottom)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.xs.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Tray")

                // Tray Top (Y+)
                val tTopInteraction = remember { MutableInteractionSource() }
                val tTopPressed by tTopInteraction.collectIsPressedAsState()
                // Tray Y uses the same pattern as the nozzle. tTopPressed drives "/yplus" with
                // true while held and false once released.
                LaunchedEffect(tTopPressed) { TcpClient.sendAxisPressed("/yplus", tTopPressed) }

                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Button(
                        onClick = { },
                        interactionSource = tTopInteraction,
                        content = { Text("UP") }
                    )
                }

                // Tray Bottom (Y-)
                val tBottomInteraction = remember { MutableInteractionSource() }
                val tBottomPressed by tBottomInteraction.collectIsPressedAsState()
                // This button sends "/yminus" under the same rule, including the initial false on
                // first composition.
                LaunchedEffect(tBottomPressed) { TcpClient.sendAxisPressed("/yminus", tBottomPressed) }

                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Button(
                        onClick = { },
                        interactionSource = tBottomInteraction,
                        content = { Text("DOWN") }
                    )
                }
            }
        }

        Spacer(Modifier.height(spacing.sm.dp))

        // Closing only calls onClose and sends nothing to TcpClient itself.
        OutlinedButton(
            onClick = onClose,
            content = { Text("Close") }
        )
    }
}

// Maps a speed level to the value sent to the controller
private fun speedToCommandValue(s: Speed): Int = when (s) {
    // The when has no else branch, so every Speed value needs its own case here. A new Speed value
    // would not compile until it is mapped. For example, HIGH is sent as 8 for whichever axis was
    // changed.
    Speed.LOW -> 1
    Speed.MEDIUM -> 5
    Speed.HIGH -> 8
}
