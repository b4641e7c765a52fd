/*
 * App wires the app's screens into one navigation graph and keeps the home form's values above it.
 * Those values sit in rememberSaveable state owned by App, outside NavHost, so they survive config
 * changes and trips to other destinations. A one-time startup effect loads stored axis speeds into
 * AppState and sends their numeric levels to TcpClient. Calibrate and Measure return results by
 * writing keys into the previous back stack entry's savedStateHandle before popping. The
 * destination that receives them reads those keys as StateFlows, applies each non-null value and
 * then resets the key to null.
 */
package com.app.bottleboss

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import coil.compose.rememberAsyncImagePainter

/**
 * The controller parameter defaults to a remembered NavHostController, so callers may pass their
 * own for testing or hoisting.
 */
@Composable
fun App(controller: NavHostController = rememberNavController()) {
    val context = LocalContext.current

    // The form fields hold raw text exactly as typed, starting empty; parsing is left to the
    // screens that consume them.
    var homeName by rememberSaveable { mutableStateOf("") }
    var homeBottleSeparation by rememberSaveable { mutableStateOf("") }
    var homeVolume by rememberSaveable { mutableStateOf("") }
    var homeRows by rememberSaveable { mutableStateOf("") }
    var homeCols by rememberSaveable { mutableStateOf("") }
    var homePulsesPerMl by rememberSaveable { mutableStateOf("") }
    // The speed is stored as the enum name because a String is saveable without a custom Saver; it
    // is mapped back to Speed before use.
    var homeSpeed by rememberSaveable { mutableStateOf(Speed.MEDIUM.name) }
    var homeZPlunge by rememberSaveable { mutableStateOf("") }
    var homeZEnabled by rememberSaveable { mutableStateOf(false) }

    // Load saved speeds once
    LaunchedEffect(Unit) {
        // The key is Unit, so this effect runs only when App first enters composition. Each getter
        // receives the context and the current AppState value.
        AppState.xSpeed = SpeedStorage.getX(context, AppState.xSpeed)
        AppState.ySpeed = SpeedStorage.getY(context, AppState.ySpeed)
        AppState.zSpeed = SpeedStorage.getZ(context, AppState.zSpeed)
        // The dispenser speed comes from the saved home selection, which is MEDIUM on a fresh
        // start. valueOf throws on an unknown name, and runCatching turns that into MEDIUM.
        AppState.dispenserSpeed = runCatching { Speed.valueOf(homeSpeed) }.getOrDefault(Speed.MEDIUM)
        // Prime cache using numeric speed values
        fun mapToVal(speed: Speed): Int = when (speed) {
            // This when is an expression with no else branch, so Speed must have exactly these
            // three constants. For example, an xSpeed of HIGH is sent as x = 9.
            Speed.LOW -> 3
            Speed.MEDIUM -> 6
            Speed.HIGH -> 9
        }
        // This runs after all four AppState speeds are assigned, so the cache receives the loaded
        // values rather than the defaults.
        TcpClient.primeCachedSpeeds(
            x = mapToVal(AppState.xSpeed),
            y = mapToVal(AppState.ySpeed),
            z = mapToVal(AppState.zSpeed),
            a = mapToVal(AppState.dispenserSpeed)
        )
    }

    NavHost(navController = controller, startDestination = Route.Home) {
        composable(Route.Home) { backStackEntry ->
            val homeHandle = controller.currentBackStackEntry!!.savedStateHandle
            // Calibrate writes these keys into this entry's handle. collectAsState makes Home
            // recompose when they change, and null means there is no pending result.
            val calibPpmlFromHome = homeHandle.getStateFlow<Int?>("calib_ppml", null).collectAsState()
            val calibSpeedFromHome = homeHandle.getStateFlow<String?>("calib_speed", null).collectAsState()

            // Apply calibration results when returning
            LaunchedEffect(calibPpmlFromHome.value) {
                // The value is copied into the pulses field and the key is reset to null. That
                // reset re-runs the effect with null, which does nothing, so a result is applied
                // once.
                calibPpmlFromHome.value?.let { value ->
                    homePulsesPerMl = value.toString()
                    homeHandle["calib_ppml"] = null
                }
            }
            LaunchedEffect(calibSpeedFromHome.value) {
                // A bad name falls back to MEDIUM. Both AppState and the saved selection are
                // updated, so the dispenser and the form agree.
                calibSpeedFromHome.value?.let { name ->
                    val s = runCatching { Speed.valueOf(name) }.getOrDefault(Speed.MEDIUM)
                    AppState.dispenserSpeed = s
                    homeSpeed = s.name
                    homeHandle["calib_speed"] = null
                }
            }

            // This maps the saved name back to the enum, and any unrecognised text becomes MEDIUM;
            // for example, "HIGH" maps to Speed.HIGH.
            val speed = when (homeSpeed) {
                Speed.LOW.name -> Speed.LOW
                Speed.HIGH.name -> Speed.HIGH
                else -> Speed.MEDIUM
            }

            // Every field is passed as a value plus a setter that writes back into App's saveable
            // state. The navigation callbacks push routes onto the back stack.
            HomeScreen(
                name = homeName, onNameChange = { homeName = it },
                bottleSeparation = homeBottleSeparation, onBottleSeparationChange = { homeBottleSeparation = it },
                volume = homeVolume, onVolumeChange = { homeVolume = it },
                rows = homeRows, onRowsChange = { homeRows = it },
                cols = homeCols, onColsChange = { homeCols = it },
                pulsesPerMl = homePulsesPerMl, onPulsesPerMlChange = { homePulsesPerMl = it },
                speed = speed, onSpeedChange = { homeSpeed = it.name },
                zPlunge = homeZPlunge, onZPlungeChange = { homeZPlunge = it },
                zEnabled = homeZEnabled, onZEnabledChange = { homeZEnabled = it },
                onLoadProduct = { },
                // A file opened in Edit and left with the back key is no original to delete here
                onCreateProduct = { EditCache.originalFileName = null; controller.navigate(Route.Create) },
                onEditProduct = { controller.navigate(Route.Edit) },
                onDeleteProduct = { },
                onStart = { },
                onMove = { controller.navigate(Route.Move) },
                onDispense = { },
                onCalibrate = { controller.navigate(Route.Calibrate) }
            )
        }

        // Create reads the same calibration keys as Home, plus the three measurement keys that
        // Measure writes.
        composable(Route.Create) {
            val state = controller.currentBackStackEntry!!.savedStateHandle
            val calibPpml = state.getStateFlow<Int?>("calib_ppml", null).collectAsState()
            val calibSpeedName = state.getStateFlow<String?>("calib_speed", null).collectAsState()
            val measuredSep = state.getStateFlow<String?>("measured_sep", null).collectAsState()
            val measuredRows = state.getStateFlow<String?>("measured_rows", null).collectAsState()
            val measuredCols = state.getStateFlow<String?>("measured_cols", null).collectAsState()
            val product = Product.blank()
            // onMeasure turns null rows or columns into empty query values. For example, r = 4 and
            // c = null give "measure?r=4&c=", and Measure treats the blank c as absent.
            CreateOrEditProductScreen(
                title = "Create Product",
                initial = product,
                onSave = { controller.popBackStack() },
                onCancel = { controller.popBackStack() },
                onCalibrate = { controller.navigate(Route.Calibrate) },
                onMeasure = { r, c -> controller.navigate("measure?r=${r ?: ""}&c=${c ?: ""}") },
                calibratedPulsesPerMl = calibPpml.value?.toString(),
                calibratedDispenserSpeed = calibSpeedName.value?.let { runCatching { Speed.valueOf(it) }.getOrNull() },
                measuredSeparationInches = measuredSep.value,
                measuredRows = measuredRows.value,
                measuredCols = measuredCols.value
            )
            // Clear the results so they don't re-apply on recompositions
            LaunchedEffect(measuredSep.value) { if (measuredSep.value != null) state["measured_sep"] = null }
            LaunchedEffect(measuredRows.value) { if (measuredRows.value != null) state["measured_rows"] = null }
            LaunchedEffect(measuredCols.value) { if (measuredCols.value != null) state["measured_cols"] = null }
            // The calibration keys are cleared in the same way as the measurement keys. Calibrate
            // always writes both calib_ppml and calib_speed together.
            LaunchedEffect(calibPpml.value) { if (calibPpml.value != null) state["calib_ppml"] = null }
            LaunchedEffect(calibSpeedName.value) { if (calibSpeedName.value != null) state["calib_speed"] = null }
        }

        // Edit mirrors Create, with the same result keys, the same clearing and the same
        // callbacks; only the title differs.
        composable(Route.Edit) {
            val state = controller.currentBackStackEntry!!.savedStateHandle
            val calibPpml = state.getStateFlow<Int?>("calib_ppml", null).collectAsState()
            val calibSpeedName = state.getStateFlow<String?>("calib_speed", null).collectAsState()
            val measuredSep = state.getStateFlow<String?>("measured_sep", null).collectAsState()
            val measuredRows = state.getStateFlow<String?>("measured_rows", null).collectAsState()
            val measuredCols = state.getStateFlow<String?>("measured_cols", null).collectAsState()
            val product = Product.blank()
            CreateOrEditProductScreen(
                title = "Edit Product",
                initial = product,
                onSave = { controller.popBackStack() },
                onCancel = { controller.popBackStack() },
                onCalibrate = { controller.navigate(Route.Calibrate) },
                onMeasure = { r, c -> controller.navigate("measure?r=${r ?: ""}&c=${c ?: ""}") },
                calibratedPulsesPerMl = calibPpml.value?.toString(),
                calibratedDispenserSpeed = calibSpeedName.value?.let { runCatching { Speed.valueOf(it) }.getOrNull() },
                measuredSeparationInches = measuredSep.value,
                measuredRows = measuredRows.value,
                measuredCols = measuredCols.value
            )
            // Clear the results so they don't re-apply on recompositions
            LaunchedEffect(measuredSep.value) { if (measuredSep.value != null) state["measured_sep"] = null }
            LaunchedEffect(measuredRows.value) { if (measuredRows.value != null) state["measured_rows"] = null }
            LaunchedEffect(measuredCols.value) { if (measuredCols.value != null) state["measured_cols"] = null }
            LaunchedEffect(calibPpml.value) { if (calibPpml.value != null) state["calib_ppml"] = null }
            LaunchedEffect(calibSpeedName.value) { if (calibSpeedName.value != null) state["calib_speed"] = null }
        }

        // Calibrate can be opened from Home, Create or Edit. Whichever one is underneath receives
        // the results.
        composable(Route.Calibrate) {
            CalibrateScreen(
                onDone = { ppml ->
                    // Return the calibration and the current dispenser speed to the previous screen
                    controller.previousBackStackEntry?.savedStateHandle?.let {
                        // These writes must happen before popBackStack. After the pop,
                        // previousBackStackEntry would point at a different entry.
                        it["calib_ppml"] = ppml
                    }
                    controller.previousBackStackEntry?.savedStateHandle?.let {
                        // The returned speed is whatever AppState holds at the moment Done is
                        // pressed, not a value computed by the calibration.
                        it["calib_speed"] = AppState.dispenserSpeed.name
                    }
                    controller.popBackStack()
                },
                onCancel = { controller.popBackStack() },
                onMove = { controller.navigate(Route.Move) }
            )
        }

        // Move is reachable from Home and from Calibrate, and closing it simply pops back to the
        // caller.
        composable(Route.Move) {
            MoveScreen(
                onClose = { controller.popBackStack() }
            )
        }

        // Both arguments default to an empty string, so the route also matches when the caller
        // leaves them out.
        composable(
            Route.Measure,
            arguments = listOf(
                navArgument("r") { defaultValue = "" },
                navArgument("c") { defaultValue = "" }
            )
        ) { backStackEntry ->
            val rArg = backStackEntry.arguments?.getString("r")?.takeIf { it.isNotBlank() }
            // Blank arguments become null, so the screen cannot tell an omitted value from an
            // empty one.
            val cArg = backStackEntry.arguments?.getString("c")?.takeIf { it.isNotBlank() }
            // The guide image is loaded by Coil from the app's bundled assets through the
            // android_asset file URI.
            val guidePainter = rememberAsyncImagePainter("file:///android_asset/measure_guide.png")
            // The three measurement results are written into the caller's handle before the pop,
            // in the same order that Create and Edit observe them.
            MeasureScreen(
                onDone = { separationInches, rows, cols ->
                    // Return the measurements to the previous screen
                    controller.previousBackStackEntry?.savedStateHandle?.run {
                        set("measured_sep", separationInches)
                        set("measured_rows", rows)
                        set("measured_cols", cols)
                    }
                    controller.popBackStack()
                },
                onCancel = { controller.popBackStack() },
                initialRows = rArg,
                initialCols = cArg
                ,
                instructionImage = guidePainter,
                helpText = "Align nozzle to center of top left bottle, press \"Measure\", align nozzle to bottom right bottle, and press \"Measure\" again."
            )
        }
    }
}

/**
 * These are the route strings shared by NavHost and the navigate calls. Measure is a pattern with
 * query placeholders, which onMeasure fills in with concrete values.
 */
object Route {
    const val Home = "home"
    const val Create = "create"
    const val Edit = "edit"
    const val Calibrate = "calibrate"
    const val Move = "move"
    // Optional row/column defaults passed to the measure screen
    const val Measure = "measure?r={r}&c={c}"
}
