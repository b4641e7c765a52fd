/*
 * Builds a Compose form for creating or editing a product record, checks it, and saves it as an
 * indented JSON text file in app-private storage. The form keeps one Product in saveable state.
 * When editing, that state starts from EditCache. Text fields, the Z toggle and incoming
 * calibration or tray results each replace it with a modified copy. Save runs validate, writes
 * buildStartPayload's JSON under a sanitized name, and only then calls onSave. Speed changes go
 * through a confirmation dialog that also pushes the speed to AppState and TcpClient. EditCache is
 * cleared after a successful write or on Cancel.
 */
package com.app.bottleboss

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import org.json.JSONObject

/**
 * The Calibrate and Set Tray buttons only call their callbacks. Their results come in as the
 * nullable calibrated and measured parameters, which the effects below copy into the form. A null
 * parameter means there is nothing to apply.
 */
@Composable
fun CreateOrEditProductScreen(
    title: String,
    initial: Product,
    onSave: (Product) -> Unit,
    onCancel: () -> Unit,
    onCalibrate: () -> Unit,
    onMeasure: (rows: String, cols: String) -> Unit,
    calibratedPulsesPerMl: String? = null,
    calibratedDispenserSpeed: Speed? = null,
    measuredSeparationInches: String? = null,
    measuredRows: String? = null,
    measuredCols: String? = null
) {
    val spacing = LocalSpacing.current
    val ctx = LocalContext.current

    // Edit mode is inferred from the title text. A title containing "edit" together with a cached
    // product loads EditCache.product; otherwise initial is used. A title without "edit" ignores
    // the cache even when it is set.
    val preset = remember(title, initial) {
        val isEdit = title.contains("edit", ignoreCase = true) && EditCache.product != null
        if (isEdit) EditCache.product!! else initial
    }

    // Lets rememberSaveable store the product as a map of primitives across activity recreation.
    // Speed is saved by enum name and restored as Speed.MEDIUM if that name no longer matches a
    // constant. Every other key is cast back directly, so the save and restore keys must stay in
    // step.
    val ProductSaver: Saver<Product, Any> = remember {
        mapSaver(
            save = { p ->
                mapOf(
                    "name" to p.name,
                    "bottleSeparation" to p.bottleSeparation,
                    "volumeMl" to p.volumeMl,
                    "rows" to p.rows,
                    "cols" to p.cols,
                    "pulsesPerMl" to p.pulsesPerMl,
                    "speed" to p.speed.name,
                    "zPlunge" to p.zPlunge,
                    "zEnabled" to p.zEnabled
                )
            },
            restore = { m ->
                Product(
                    name = m["name"] as String,
                    bottleSeparation = m["bottleSeparation"] as String,
                    volumeMl = m["volumeMl"] as String,
                    rows = m["rows"] as String,
                    cols = m["cols"] as String,
                    pulsesPerMl = m["pulsesPerMl"] as String,
                    speed = runCatching { Speed.valueOf(m["speed"] as String) }.getOrDefault(Speed.MEDIUM),
                    zPlunge = m["zPlunge"] as String,
                    zEnabled = m["zEnabled"] as Boolean
                )
            }
        )
    }

    // Keyed only on title, so the form resets to preset when the title changes. A new initial
    // under the same title leaves the current edits in place.
    var product by rememberSaveable(title, stateSaver = ProductSaver) { mutableStateOf(preset) }

    // react to calibration
    LaunchedEffect(calibratedPulsesPerMl) { calibratedPulsesPerMl?.let { product = product.copy(pulsesPerMl = it) } }

    // react to calibrated speed — set product AND apply to AppState immediately
    LaunchedEffect(calibratedDispenserSpeed) {
        // Each effect runs on first composition and again whenever its key changes, so a non-null
        // value present on entry overrides the preset. Unlike the confirmation dialog, this path
        // updates AppState but calls nothing on TcpClient.
        calibratedDispenserSpeed?.let {
            product = product.copy(speed = it)
            AppState.dispenserSpeed = it
        }
    }

    // apply measured values
    LaunchedEffect(measuredSeparationInches) { measuredSeparationInches?.let { product = product.copy(bottleSeparation = it) } }
    // Blank measurements are skipped, and equal values cause no state write. For example,
    // measuredRows "4" while product.rows is already "4" leaves product untouched.
    LaunchedEffect(measuredRows) { measuredRows?.takeIf(String::isNotBlank)?.let { if (it != product.rows) product = product.copy(rows = it) } }
    LaunchedEffect(measuredCols) { measuredCols?.takeIf(String::isNotBlank)?.let { if (it != product.cols) product = product.copy(cols = it) } }

    // Dialog flags and the pending speed use plain remember. Unlike product, they are not restored
    // after the activity is recreated.
    val showMissingDialog = remember { mutableStateOf(false) }
    val missingFields = remember { mutableStateOf<List<String>>(emptyList()) }
    val showSpeedWarnDialog = remember { mutableStateOf(false) }
    val pendingSpeed = remember { mutableStateOf<Speed?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(getDp(spacing.md))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(getDp(spacing.sm)),
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = title, style = MaterialTheme.typography.headlineSmall)

        OutlinedTextField(
            value = product.name,
            onValueChange = { product = product.copy(name = it) },
            textStyle = MaterialTheme.typography.bodyLarge,
            label = { Text("Name") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            colors = bbFieldColors()
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(getDp(spacing.xs))
        ) {
            OutlinedTextField(
                value = product.bottleSeparation,
                onValueChange = { product = product.copy(bottleSeparation = it) },
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Bottle Separation") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                colors = bbFieldColors()
            )
            // Passes the current row and column text, which may be blank, to onMeasure. The form
            // changes again only when a measured parameter changes.
            Button(
                onClick = {
                    onMeasure(product.rows, product.cols)
                },
            ) {
                Text(
                    text = "Set Tray",
                    textAlign = TextAlign.Center,
                    softWrap = true,
                    maxLines = 3,
                    overflow = TextOverflow.Clip
                )
            }
        }

        OutlinedTextField(
            value = product.volumeMl,
            onValueChange = { product = product.copy(volumeMl = it) },
            textStyle = MaterialTheme.typography.bodyLarge,
            label = { Text("Volume (ml)") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next),
            colors = bbFieldColors()
        )

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(getDp(spacing.xs))) {
            OutlinedTextField(
                value = product.rows,
                onValueChange = { product = product.copy(rows = it) },
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Row count") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                colors = bbFieldColors()
            )
            OutlinedTextField(
                value = product.cols,
                onValueChange = { product = product.copy(cols = it) },
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Column count") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                colors = bbFieldColors()
            )
        }

        // Pulses field with the calibrate button beside it
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(getDp(spacing.xs)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = product.pulsesPerMl,
                onValueChange = { product = product.copy(pulsesPerMl = it) },
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Pulses/ml") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                colors = bbFieldColors()
            )
            // onCalibrate returns nothing; a calibrated value reaches the field only through
            // calibratedPulsesPerMl.
            Button(onClick = onCalibrate) {
                Text("Calibrate")
            }
        }
        // Speed selector; a chosen speed is confirmed in a dialog before it applies
        SpeedSelector(
            label = "Dispenser Speed",
            speed = product.speed,
            onSpeedChange = { chosen ->
                pendingSpeed.value = chosen
                showSpeedWarnDialog.value = true
            }
        )

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(getDp(spacing.xs)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = product.zPlunge,
                onValueChange = { product = product.copy(zPlunge = it) },
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text("Z plunge") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                colors = bbFieldColors()
            )

            // Toggling Z also changes validation, since Z plunge is required only while zEnabled
            // is true. The button uses the primary colour when on and the error colour when off.
            Button(
                onClick = { product = product.copy(zEnabled = !product.zEnabled) },
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (product.zEnabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                    contentColor = Color.White
                )
            ) {
                Text(if (product.zEnabled) "Z: ON" else "Z: OFF")
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(getDp(spacing.sm)), modifier = Modifier, verticalAlignment = Alignment.Top) {


            // Validation runs first. On any missing field the dialog lists the labels in
            // validate's order and nothing is written.
            Button(onClick = {
                val missing = validate(product)
                if (missing.isNotEmpty()) {
                    missingFields.value = missing
                    showMissingDialog.value = true
                } else {
                    // The file is written before onSave runs; a failed write is shown and the
                    // callback does not fire.
                    try {
                        saveJsonToInternalStorageDeletingOriginalIfEditing(ctx, product)
                    } catch (e: Exception) {
                        Toast.makeText(ctx, "Save failed: ${e.message}", Toast.LENGTH_SHORT).show()
                        // Returning here skips onSave, so the caller is never told about a product
                        // that was not written.
                        return@Button
                    }
                    onSave(product)
                }
            }) {
                Text( "Save Product")
            }

            // Clears the edit context before leaving, so the preset check on a later screen cannot
            // reuse a stale product or delete a stale file.
            OutlinedButton(onClick = {
                EditCache.product = null
                EditCache.originalFileName = null
                onCancel()
            }) {
                Text("Cancel")
            }
        }
    }

    // Shows the fields collected at the last failed save. Dismissing it only hides the dialog and
    // keeps the form as it is.
    if (showMissingDialog.value) {
        AlertDialog(
            onDismissRequest = { showMissingDialog.value = false },
            confirmButton = { TextButton(onClick = { showMissingDialog.value = false }) { Text("OK") } },
            title = { Text("Missing Information") },
            text = {
                Column {
                    Text(text = "Please fill in the following:")
                    Spacer(Modifier.height(getDp(spacing.xs)))
                    missingFields.value.forEach { field -> Text("• $field") }
                }
            }
        )
    }
    // Proceed is the only path on this screen that calls TcpClient.sendSpeed. It updates product,
    // AppState and the connection together. Dismissing or pressing Cancel discards the pending
    // choice and leaves product.speed unchanged.
    if (showSpeedWarnDialog.value) {
        AlertDialog(
            onDismissRequest = {
                showSpeedWarnDialog.value = false
                pendingSpeed.value = null
            },
            confirmButton = {
                TextButton(onClick = {
                    pendingSpeed.value?.let {
                        product = product.copy(speed = it)
                        AppState.dispenserSpeed = it           // keep global in sync
                        TcpClient.sendSpeed("A", it.toCommandValue())  // send now
                    }
                    pendingSpeed.value = null
                    showSpeedWarnDialog.value = false
                }) { Text("Proceed") }
            },
            dismissButton = {
                TextButton(onClick = {
                    pendingSpeed.value = null
                    showSpeedWarnDialog.value = false
                }) { Text("Cancel") }
            },
            title = { Text("Change Dispenser Speed") },
            text = { Text("Apply the selected dispenser speed now?") }
        )
    }
}

// ── Helpers
private fun validate(p: Product): List<String> {
    // Returns user-facing labels that match the field labels, and an empty list when the product
    // can be saved. isBlank makes whitespace-only input count as missing. Content is not parsed,
    // so "abc" in Volume passes here and becomes 0.0 in the payload.
    val missing = mutableListOf<String>()
    if (p.name.isBlank()) missing += "Name"
    if (p.bottleSeparation.isBlank()) missing += "Bottle Separation"
    if (p.volumeMl.isBlank()) missing += "Volume (ml)"
    if (p.rows.isBlank()) missing += "Row count"
    if (p.cols.isBlank()) missing += "Column count"
    if (p.pulsesPerMl.isBlank()) missing += "Pulses/ml"
    // A disabled, blank Z plunge still saves and is written as 0.0.
    if (p.zEnabled && p.zPlunge.isBlank()) missing += "Z plunge"
    return missing
}
/**
 * Turns the string-typed form into the typed JSON object saved to disk. Blank or unparsable
 * numbers become 0 or 0.0 instead of raising an error.
 */
private fun buildStartPayload(p: Product): JSONObject {
    // Normalize speed to lowercase words
    val speedStr = when (p.speed) {
        // Any speed other than LOW or HIGH, including MEDIUM, is written as "medium".
        Speed.LOW -> "low"
        Speed.HIGH -> "high"
        else -> "medium"
    }

    return JSONObject().apply {
        put("productName", p.name)
        put("dispenserSpeed", speedStr)
        put("bottleSeparation", numStrToDouble(p.bottleSeparation))  // inches
        put("volume", numStrToDouble(p.volumeMl))                    // ml
        // Integer fields are parsed through Double, so "4.9" gives 4 and "-1.5" gives -1,
        // truncating toward zero.
        put("trayRows", numStrToInt(p.rows))
        put("trayColumns", numStrToInt(p.cols))
        put("pulsesPerML", numStrToInt(p.pulsesPerMl))
        // The Z plunge value is written even when the flag is false.
        put("isZPlungeActivated", p.zEnabled)
        put("zPlunge", numStrToDouble(p.zPlunge))
    }
}

/**
 * Trims the name, falls back to "Product" if it is blank, then replaces every character other than
 * letters, digits, dot, underscore and hyphen with an underscore, so "Red Wine 750ml" becomes
 * "Red_Wine_750ml". Names that differ only in replaced characters, such as "a b" and "a/b", map to
 * the same file.
 */
private fun sanitizeFilename(s: String): String =
    s.trim().ifBlank { "Product" }.replace(Regex("[^A-Za-z0-9._-]"), "_")

private fun numStrToDouble(v: String?): Double = v?.toDoubleOrNull() ?: 0.0
/**
 * Values beyond Int range are clamped to Int.MAX_VALUE or Int.MIN_VALUE by Double.toInt.
 */
private fun numStrToInt(v: String?): Int = v?.toDoubleOrNull()?.toInt() ?: 0

/**
 * The old file is deleted only after the new one is written, so if the write throws, the product
 * stays in storage. A failed delete is ignored, and if the name is unchanged the new write simply
 * replaces the same file.
 */
private fun saveJsonToInternalStorageDeletingOriginalIfEditing(ctx: Context, p: Product) {
    val json = buildStartPayload(p)
    // The file name comes from the product name, so renaming a product while editing writes a new
    // file, and the old one is removed below.
    val fileName = sanitizeFilename(p.name) + ".txt"
    // MODE_PRIVATE truncates an existing file, so a new product whose sanitized name matches
    // another product's replaces that file. The JSON is indented by two spaces and encoded as
    // UTF-8.
    ctx.openFileOutput(fileName, Context.MODE_PRIVATE).use { out ->
        out.write(json.toString(2).toByteArray(Charsets.UTF_8))
    }
    // This file only ever clears originalFileName and never sets it. When it is null, as for a new
    // product, nothing is deleted.
    EditCache.originalFileName?.let { old ->
        if (old != fileName) try { ctx.deleteFile(old) } catch (_: Exception) {}
    }
    Toast.makeText(ctx, "Saved as $fileName", Toast.LENGTH_SHORT).show()
    // Cleared only after the write succeeds. If openFileOutput or write throws, the edit context,
    // including the original file name, stays set for another attempt.
    EditCache.product = null
    EditCache.originalFileName = null
}
