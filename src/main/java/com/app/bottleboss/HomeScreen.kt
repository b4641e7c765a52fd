/*
 * Renders the main control screen, where the user sets up a fill run and drives the machine over
 * TCP. HomeScreen holds no product values of its own. Each field arrives as a string or flag with
 * a change callback, so the caller owns the state and this screen only reports edits. Button and
 * menu clicks either call the caller's callbacks or launch TcpClient calls on the composition's
 * coroutine scope. Saved products are .txt files of JSON in internal storage. One shared picker
 * dialog lists them, and what a pick does depends on which flag opened the picker: it loads the
 * file through loadIntoHome, stages it in EditCache through parseProduct, or asks to confirm a
 * delete.
 */
package com.app.bottleboss

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The string parameters hold the raw field text, not parsed numbers. Only volume is ever
 * converted, and only when Start builds its JSON.
 */
@Composable
fun HomeScreen(
    name: String,
    onNameChange: (String) -> Unit,

    bottleSeparation: String,
    onBottleSeparationChange: (String) -> Unit,

    volume: String,
    onVolumeChange: (String) -> Unit,

    rows: String,
    onRowsChange: (String) -> Unit,

    cols: String,
    onColsChange: (String) -> Unit,

    pulsesPerMl: String,
    onPulsesPerMlChange: (String) -> Unit,

    speed: Speed,
    onSpeedChange: (Speed) -> Unit,

    zPlunge: String,
    onZPlungeChange: (String) -> Unit,

    zEnabled: Boolean,
    onZEnabledChange: (Boolean) -> Unit,

    onLoadProduct: () -> Unit,

    onCreateProduct: () -> Unit,
    onEditProduct: () -> Unit,
    onDeleteProduct: () -> Unit,

    onStart: () -> Unit,

    onMove: () -> Unit,
    onDispense: () -> Unit,
    onCalibrate: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val s = LocalSpacing.current
    // scale ties the big button sizes to the spacing theme. With s.md at 16 the factor is 1 and
    // the caps below stay 140 and 72 dp; with s.md at 20 they become 175 and 90 dp.
    val scale = s.md / 16f

    // Each flag below shows one menu or dialog. The picker dialogs are declared after the Column,
    // so they draw over the screen while their flag is true.
    var productMenuExpanded by remember { mutableStateOf(false) }
    var menuExpanded by remember { mutableStateOf(false) }
    var showLoadPicker by remember { mutableStateOf(false) }
    var showEditPicker by remember { mutableStateOf(false) }
    var showDeletePicker by remember { mutableStateOf(false) }

    // Delete confirmation
    var confirmDeleteOf by remember { mutableStateOf<String?>(null) }

    // The whole form scrolls, so the three round buttons at the bottom can be reached on short
    // screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(s.md.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(s.sm.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(text = "Home", style = MaterialTheme.typography.headlineSmall)
            Spacer(modifier = Modifier.weight(1f))
            Box {
                Button(onClick = { menuExpanded = true }) { Text("Menu") }
                DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    // Connect only launches a ping and does not wait for it. The status pill
                    // beside it changes only when TcpClient.connected emits a new value.
                    DropdownMenuItem(text = { Text("Connect") }, onClick = {
                        menuExpanded = false
                        scope.launch { TcpClient.ping() }
                    })
                    // Each menu item closes the menu before acting, so the menu is gone even if
                    // the callback opens another screen.
                    DropdownMenuItem(text = { Text("Calibrate") }, onClick = {
                        menuExpanded = false
                        onCalibrate()
                    })
                }
            }
            Spacer(modifier = Modifier.width(s.xs.dp))
            // Sits at the end of the header row, after the menu button.
            ConnectionStatusBinder()   //inside Row at top
        }

        // Product menu
        Box(contentAlignment = Alignment.TopStart) {
            Button(onClick = { productMenuExpanded = true }) { Text("Products") }
            DropdownMenu(
                expanded = productMenuExpanded,
                onDismissRequest = { productMenuExpanded = false }
            ) {
                // Load, Edit and Delete open the file picker in different modes, while Create goes
                // straight to the caller's callback without touching storage.
                DropdownMenuItem(text = { Text("Load") }, onClick = {
                    productMenuExpanded = false
                    showLoadPicker = true   // open picker
                })
                DropdownMenuItem(text = { Text("Create") }, onClick = {
                    productMenuExpanded = false
                    onCreateProduct()
                })
                DropdownMenuItem(text = { Text("Edit") }, onClick = {
                    productMenuExpanded = false
                    showEditPicker = true
                })
                DropdownMenuItem(text = { Text("Delete") }, onClick = {
                    productMenuExpanded = false
                    showDeletePicker = true
                })
            }
        }

        // Each field shows the caller's string and passes every keystroke straight back. Nothing
        // here validates or trims input, so the keyboard type is only a hint and non-numeric text
        // can still reach the Start JSON.
        OutlinedTextField(
            value = name,
            onValueChange = onNameChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge,
            label = { Text("Product Name") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            colors = bbFieldColors()
        )

        OutlinedTextField(
            value = bottleSeparation,
            onValueChange = onBottleSeparationChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge,
            label = { Text("Bottle Separation") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
            colors = bbFieldColors()
        )

        OutlinedTextField(
            value = volume,
            onValueChange = onVolumeChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.bodyLarge,
            label = { Text("Volume") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next),
            colors = bbFieldColors()
        )

        // Rows / Columns
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(s.xs.dp)
        ) {
            OutlinedTextField(
                value = rows,
                onValueChange = onRowsChange,
                modifier = Modifier.weight(1f),
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Rows") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                colors = bbFieldColors()
            )


            OutlinedTextField(
                value = cols,
                onValueChange = onColsChange,
                modifier = Modifier.weight(1f),
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Columns") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                colors = bbFieldColors()
            )
        }

        // Pulses / ml
        Row(
            horizontalArrangement = Arrangement.spacedBy(s.xs.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Done on this keyboard closes the IME instead of moving focus onward.
            OutlinedTextField(
                value = pulsesPerMl,
                onValueChange = onPulsesPerMlChange,
                modifier = Modifier.weight(1f),
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Pulses per ml") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                colors = bbFieldColors()
            )
        }

        // Speed selector
        SpeedSelector(
            label = "Dispenser Speed",
            speed = speed,
            onSpeedChange = { newSpeed ->
                onSpeedChange(newSpeed)
                TcpClient.sendSpeedSmart(
                    slider = "A",
                    value = when (newSpeed) {
                        // Besides updating the caller, each speed sends a fixed value to slider
                        // "A" at once; choosing MEDIUM, for example, sends 6. The Start JSON
                        // encodes the same choice again, separately, as a word.
                        Speed.LOW -> 3
                        Speed.MEDIUM -> 6
                        Speed.HIGH -> 9
                    }
                )
            }
        )

        // Z plunge
        Row(
            horizontalArrangement = Arrangement.spacedBy(s.xs.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = zPlunge,
                onValueChange = onZPlungeChange,
                modifier = Modifier.weight(1f),
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Z Plunge") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                colors = bbFieldColors()
            )
            // A toggle that passes the inverse of the current flag to the caller. Green with "Z:
            // ON" when enabled, red with "Z: OFF" otherwise.
            Button(
                onClick = { onZEnabledChange(!zEnabled) },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(if (zEnabled) 0xFF4CAF50 else 0xFFF44336),
                    contentColor = Color.White
                )
            ) { Text(if (zEnabled) "Z: ON" else "Z: OFF") }
        }

        // 3 big buttons row (START, STOP, MOVE)
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Room for three buttons is the width minus the two gaps between them. For example,
            // 360 dp wide with s.sm at 8 gives 344 / 3 ≈ 114.7 dp each. That is under the 140 dp
            // cap and over the 72 dp floor, so each button is about 114.7 dp. At 200 dp wide the
            // share is about 61 dp, and the floor raises it to 72.
            val maxAvail = maxWidth - (s.sm.dp * 2)
            val eachWidth = maxAvail / 3
            val capByHeight = (140f * scale).dp
            val buttonSize = minOf(eachWidth, capByHeight).coerceAtLeast((72f * scale).dp)

            // Press tracking for the stop button
            val stopInteraction = remember { MutableInteractionSource() }
            // Collected from stopInteraction, the same source handed to the Stop button below, so
            // this value follows that button's pressed state.
            val isStopPressed by stopInteraction.collectIsPressedAsState()
            LaunchedEffect(isStopPressed) {
            }

            // Every button gets the same square size, and CircleShape turns each one into a
            // circle.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(s.sm.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // START button: packs the current settings as JSON before starting
                Button(
                    onClick = {
                        val json = JSONObject().apply {
                            // Built at click time from the current parameter values. The keys must
                            // match those read by loadIntoHome and parseProduct.
                            put("productName", name)
                            put("bottleSeparation", bottleSeparation)
                            // volume is the only value converted before sending: "12.5" becomes
                            // 12.5, and empty or non-numeric text becomes 0.0. Every other field
                            // is sent as its raw string.
                            put("volume", volume.toDoubleOrNull() ?: 0.0)
                            put("trayRows", rows)
                            put("trayColumns", cols)
                            put("pulsesPerML", pulsesPerMl)
                            put("zPlunge", zPlunge)
                            put("isZPlungeActivated", zEnabled)
                            put(
                                "dispenserSpeed",
                                when (speed) {
                                    // MEDIUM is written as "med". The readers below only match
                                    // "low" and "high", so "med" falls through to MEDIUM anyway.
                                    Speed.LOW -> "low"
                                    Speed.MEDIUM -> "med"
                                    Speed.HIGH -> "high"
                                }
                            )
                        }
                        scope.launch {
                            // onStart runs right after this launch, before the send finishes, so
                            // the caller gets no sign of whether the run started.
                            TcpClient.startRunWithSpeeds(json)
                        }
                        onStart()
                    },
                    modifier = Modifier.size(buttonSize),
                    shape = CircleShape
                ) { Text("Start") }

                // STOP button (tracks press state)
                Button(
                    onClick = {
                        scope.launch { TcpClient.stopRun() }
                    },
                    modifier = Modifier.size(buttonSize),
                    shape = CircleShape,
                    interactionSource = stopInteraction
                ) { Text("Stop") }

                // MOVE button
                Button(
                    onClick = onMove,
                    modifier = Modifier.size(buttonSize),
                    shape = CircleShape
                ) { Text("Move") }
            }
        }
    }

    // ---- Local picker dialogs (internal storage) ----
    if (showLoadPicker) {
        // A pick reads the whole file and pushes its values into the caller through the change
        // callbacks.
        InternalProductFilePickerDialog(
            title = "Load Product",
            onDismiss = { showLoadPicker = false },
            onPick = { fileName ->
                try {
                    // If the file cannot be opened or read, the catch below shows a toast and the
                    // picker stays open.
                    val content = context.openFileInput(fileName).use { it.readBytes().toString(Charsets.UTF_8) }
                    // loadIntoHome catches its own JSON errors and shows its own toast, so control
                    // always reaches the next line once the file has been read.
                    loadIntoHome(
                        name = onNameChange,
                        bottleSeparation = onBottleSeparationChange,
                        volume = onVolumeChange,
                        rows = onRowsChange,
                        cols = onColsChange,
                        pulsesPerMl = onPulsesPerMlChange,
                        zEnabled = onZEnabledChange,
                        zPlunge = onZPlungeChange,
                        speed = onSpeedChange,
                        context = context,
                        json = content,
                        fileName = fileName
                    )
                    // Closes the picker after either a successful or a failed parse.
                    showLoadPicker = false
                } catch (_: Exception) {
                    Toast.makeText(context, "Failed to open file", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    if (showEditPicker) {
            InternalProductFilePickerDialog(
            title = "Edit Product",
            onDismiss = { showEditPicker = false },
            onPick = { fileName ->
                try {
                    // Read the same way as Load, but the values go to EditCache rather than to the
                    // Home fields.
                    val content = context.openFileInput(fileName).use { it.readBytes().toString(Charsets.UTF_8) }
                    val product = parseProduct(content)
                    if (product != null) {
                        // EditCache is filled before onEditProduct is called, so whatever that
                        // callback opens finds the product and its original file name already set.
                        EditCache.product = product
                        EditCache.originalFileName = fileName // store original name
                        showEditPicker = false
                        onEditProduct()
                    } else {
                        // Bad JSON keeps the picker open so another file can be chosen.
                        Toast.makeText(context, "Invalid file", Toast.LENGTH_SHORT).show()
                    }
                } catch (_: Exception) {
                    Toast.makeText(context, "Failed to open file", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    if (showDeletePicker) {
        // A pick here only records the name. The picker stays open underneath the confirmation
        // dialog.
        InternalProductFilePickerDialog(
            title = "Delete Product",
            onDismiss = { showDeletePicker = false },
            onPick = { fileName -> confirmDeleteOf = fileName }
        )
    }

    if (confirmDeleteOf != null) {
        // The Delete button reads confirmDeleteOf for both the file name and the toast before
        // clearing it; clearing it first would make the !! throw. Delete closes the picker as
        // well, whether or not deleteFile returns true. Cancel or dismiss only clears the name and
        // returns to the picker.
        AlertDialog(
            onDismissRequest = { confirmDeleteOf = null },
            confirmButton = {
                TextButton(onClick = {
                    val ok = context.deleteFile(confirmDeleteOf!!)
                    Toast.makeText(context, if (ok) "Deleted ${confirmDeleteOf}" else "Delete failed", Toast.LENGTH_SHORT).show()
                    confirmDeleteOf = null
                    showDeletePicker = false
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { confirmDeleteOf = null }) { Text("Cancel") } },
            title = { Text("Delete \"${confirmDeleteOf}\"?") },
            text = { Text("This cannot be undone.") }
        )
    }
}

/**
 * Subscribes to TcpClient.connected and shows Disconnected until the first value arrives, because
 * the initial value is false.
 */
@Composable
fun ConnectionStatusBinder() {
    val connected by TcpClient.connected.collectAsState(initial = false)
    ConnectionStatusPill(connected)
}

@Composable
private fun ConnectionStatusPill(connected: Boolean) {
    val s = LocalSpacing.current
    // Uses the same green and red as the Z toggle.
    val color = if (connected) Color(0xFF4CAF50) else Color(0xFFF44336)
    val text = if (connected) "Connected" else "Disconnected"
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(s.xs.dp)) {
        Box(
            modifier = Modifier
                .size(s.sm.dp)
                .clip(CircleShape)
                .background(color)
        )
        Text(text = text, color = color, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Lists the saved product files. The dialog never closes itself on a pick: onPick decides, through
 * the caller's flags, whether it stays open.
 */
@Composable
private fun InternalProductFilePickerDialog(
    title: String,
    onDismiss: () -> Unit,
    onPick: (fileName: String) -> Unit
) {
    val s = LocalSpacing.current
    val context = LocalContext.current
    // remember has no keys, so the list is read once each time the dialog enters composition. A
    // file deleted while the dialog is open still shows until it is reopened.
    val files = remember {
        // fileList may return null, which becomes an empty list. The suffix match ignores case,
        // and the names are sorted alphabetically.
        context.fileList()?.filter { it.endsWith(".txt", ignoreCase = true) }?.sorted() ?: emptyList()
    }

    // There is no confirm button; tapping a row is the only way to choose.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        title = { Text(title) },
        text = {
            if (files.isEmpty()) {
                Text("No saved products found.")
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(s.sm.dp)) {
                    // Each row passes its exact file name, suffix included, to onPick.
                    files.forEach { fn ->
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onPick(fn) },
                            tonalElevation = 1.dp
                        ) {
                            Text(fn)
                        }
                    }
                }
            }
        }
    )
}

/**
 * Applies a saved product's JSON to the Home fields through the given setters, then shows a toast
 * for success or failure.
 */
private fun loadIntoHome(
    name: (String) -> Unit,
    bottleSeparation: (String) -> Unit,
    volume: (String) -> Unit,
    rows: (String) -> Unit,
    cols: (String) -> Unit,
    pulsesPerMl: (String) -> Unit,
    zEnabled: (Boolean) -> Unit,
    zPlunge: (String) -> Unit,
    speed: (Speed) -> Unit,
    context: android.content.Context,
    json: String,
    fileName: String? = null
) {
    try {
        // Malformed JSON throws here, before any setter runs, so the fields keep their previous
        // values and only the "Invalid file format" toast appears.
        val obj = JSONObject(json)
        // A blank or missing productName falls back to the file name without ".txt". For example,
        // "Gin.txt" becomes "Gin". The removal is case-sensitive, so "Gin.TXT" keeps its suffix.
        val loadedName = obj.optString("productName", "")
            .ifBlank { fileName?.removeSuffix(".txt") ?: "" }

        name(loadedName)
        bottleSeparation(obj.optString("bottleSeparation", ""))
        // optString turns a numeric volume, as Start writes it, back into text: 12.5 becomes
        // "12.5". A missing key becomes "".
        volume(obj.optString("volume", ""))
        rows(obj.optString("trayRows", ""))
        cols(obj.optString("trayColumns", ""))
        pulsesPerMl(obj.optString("pulsesPerML", ""))
        // A missing or unreadable flag leaves Z disabled.
        zEnabled(obj.optBoolean("isZPlungeActivated", false))
        zPlunge(obj.optString("zPlunge", ""))

        // A missing speed defaults to "medium". Only "low" and "high" are matched, in any case,
        // and all other text maps to MEDIUM.
        val spStr = obj.optString("dispenserSpeed", "medium").lowercase()
        speed(
            when (spStr) {
                "low" -> Speed.LOW
                "high" -> Speed.HIGH
                else -> Speed.MEDIUM
            }
        )

        Toast.makeText(context, "Product loaded", Toast.LENGTH_SHORT).show()
    } catch (_: Exception) {
        Toast.makeText(context, "Invalid file format", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Reads the same keys with the same defaults as loadIntoHome but builds a Product instead. It
 * shows no toast and returns null when the JSON does not parse.
 */
private fun parseProduct(json: String): Product? = try {
    val o = JSONObject(json)
    Product(
        name = o.optString("productName", ""),
        bottleSeparation = o.optString("bottleSeparation", ""),
        volumeMl = o.optString("volume", ""),
        rows = o.optString("trayRows", ""),
        cols = o.optString("trayColumns", ""),
        pulsesPerMl = o.optString("pulsesPerML", ""),
        speed = when (o.optString("dispenserSpeed", "medium").lowercase()) {
            "low" -> Speed.LOW
            "high" -> Speed.HIGH
            else -> Speed.MEDIUM
        },
        zPlunge = o.optString("zPlunge", ""),
        zEnabled = o.optBoolean("isZPlungeActivated", false)
    )
} catch (_: Exception) { null }
