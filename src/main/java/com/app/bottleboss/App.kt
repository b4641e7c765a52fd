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

@Composable
fun App(controller: NavHostController = rememberNavController()) {
    val context = LocalContext.current

    var homeName by rememberSaveable { mutableStateOf("") }
    var homeBottleSeparation by rememberSaveable { mutableStateOf("") }
    var homeVolume by rememberSaveable { mutableStateOf("") }
    var homeRows by rememberSaveable { mutableStateOf("") }
    var homeCols by rememberSaveable { mutableStateOf("") }
    var homePulsesPerMl by rememberSaveable { mutableStateOf("") }
    var homeSpeed by rememberSaveable { mutableStateOf(Speed.MEDIUM.name) }
    var homeZPlunge by rememberSaveable { mutableStateOf("") }
    var homeZEnabled by rememberSaveable { mutableStateOf(false) }

    // Load saved speeds once
    LaunchedEffect(Unit) {
        AppState.xSpeed = SpeedStorage.getX(context, AppState.xSpeed)
        AppState.ySpeed = SpeedStorage.getY(context, AppState.ySpeed)
        AppState.zSpeed = SpeedStorage.getZ(context, AppState.zSpeed)
        // The dispenser speed is taken from the saved home selection, which starts as MEDIUM, so
        // on first launch this is always MEDIUM.
        AppState.dispenserSpeed = runCatching { Speed.valueOf(homeSpeed) }.getOrDefault(Speed.MEDIUM)
        // Prime cache using numeric speed values
        fun mapToVal(speed: Speed): Int = when (speed) {
            Speed.LOW -> 3
            Speed.MEDIUM -> 6
            Speed.HIGH -> 9
        }
        // Runs after the stored axis speeds are loaded above, so the cache is primed with saved
        // values rather than defaults.
        TcpClient.primeCachedSpeeds(
            xVal = mapToVal(AppState.xSpeed),
            yVal = mapToVal(AppState.ySpeed),
            zVal = mapToVal(AppState.zSpeed),
            dispVal = mapToVal(AppState.dispenserSpeed)
        )
    }

    // Results from Calibrate and Measure come back through the previous entry's savedStateHandle
    // under fixed keys ("calib_ppml", "calib_speed", "measured_sep", "measured_rows",
    // "measured_cols"), so these names must match on both the sending and receiving side.
    NavHost(navController = controller, startDestination = Route.Home) {
        composable(Route.Home) { backStackEntry ->
            val homeHandle = controller.currentBackStackEntry!!.savedStateHandle
            val calibPpmlFromHome = homeHandle.getStateFlow<Int?>("calib_ppml", null).collectAsState()
            val calibSpeedFromHome = homeHandle.getStateFlow<String?>("calib_speed", null).collectAsState()

            // Apply calibration results when returning
            LaunchedEffect(calibPpmlFromHome.value) {
                calibPpmlFromHome.value?.let { value ->
                    homePulsesPerMl = value.toString()
                    // Reset to null after applying, so that a later return or recomposition does
                    // not overwrite a value the user has since edited by hand.
                    homeHandle["calib_ppml"] = null
                }
            }
            LaunchedEffect(calibSpeedFromHome.value) {
                calibSpeedFromHome.value?.let { name ->
                    val s = runCatching { Speed.valueOf(name) }.getOrDefault(Speed.MEDIUM)
                    AppState.dispenserSpeed = s
                    homeSpeed = s.name
                    // Cleared only after both AppState and the local field are updated; clearing
                    // first would emit null and skip the assignment.
                    homeHandle["calib_speed"] = null
                }
            }

            // Any stored string other than LOW or HIGH, including one from an older saved state,
            // is shown as MEDIUM.
            val speed = when (homeSpeed) {
                Speed.LOW.name -> Speed.LOW
                Speed.HIGH.name -> Speed.HIGH
                else -> Speed.MEDIUM
            }

            HomeScreen(
                name = homeName, onName = { homeName = it },
                bottleSeparation = homeBottleSeparation, onBottleSeparation = { homeBottleSeparation = it },
                volume = homeVolume, onVolume = { homeVolume = it },
                rows = homeRows, onRows = { homeRows = it },
                cols = homeCols, onCols = { homeCols = it },
                pulsesPerMl = homePulsesPerMl, onPulsesPerMl = { homePulsesPerMl = it },
                speed = speed, onSpeed = { homeSpeed = it.name },
                zPlungeSeconds = homeZPlunge, onZPlungeSeconds = { homeZPlunge = it },
                zPlungeEnabled = homeZEnabled, onZPlungeEnabled = { homeZEnabled = it },
                onConnect = { },
                onCreateProduct = { controller.navigate(Route.Create) },
                onEditProduct = { controller.navigate(Route.Edit) },
                onDiscoverDevice = { },
                onCopyToPhone = { },
                onOpenManualMove = { controller.navigate(Route.Move) },
                onOpenPauseDancers = { },
                onOpenCalibrate = { controller.navigate(Route.Calibrate) }
            )
        }

        composable(Route.Create) {
            val state = controller.currentBackStackEntry!!.savedStateHandle
            val calibPpml = state.getStateFlow<Int?>("calib_ppml", null).collectAsState()
            val calibSpeedName = state.getStateFlow<String?>("calib_speed", null).collectAsState()
            val measuredSep = state.getStateFlow<String?>("measured_sep", null).collectAsState()
            val measuredRows = state.getStateFlow<String?>("measured_rows", null).collectAsState()
            val measuredCols = state.getStateFlow<String?>("measured_cols", null).collectAsState()
            // A fresh blank product is built on each recomposition; values the screen keeps must
            // live in its own state.
            val product = Product.blank()
            // Calibration and measurement results are passed as nullable prefills; null means
            // nothing new was returned.
            CreateOrEditProductScreen(
                title = "Create Product",
                product = product,
                onSave = { controller.popBackStack() },
                onCancel = { controller.popBackStack() },
                onOpenCalibrate = { controller.navigate(Route.Calibrate) },
                onOpenMeasure = { r, c -> controller.navigate("measure?r=${r ?: ""}&c=${c ?: ""}") },
                pulsesPerMl = calibPpml.value?.toString(),
                speed = calibSpeedName.value?.let { runCatching { Speed.valueOf(it) }.getOrNull() },
                prefillSeparationInches = measuredSep.value,
                prefillRows = measuredRows.value,
                prefillCols = measuredCols.value
            )
            // Clear the results so they don't re-apply on recompositions
            LaunchedEffect(measuredSep.value) { if (measuredSep.value != null) state["measured_sep"] = null }
            LaunchedEffect(measuredRows.value) { if (measuredRows.value != null) state["measured_rows"] = null }
            LaunchedEffect(measuredCols.value) { if (measuredCols.value != null) state["measured_cols"] = null }
            // Each key is cleared in its own effect so one arriving result does not wipe another
            // still unread.
            LaunchedEffect(calibPpml.value) { if (calibPpml.value != null) state["calib_ppml"] = null }
            LaunchedEffect(calibSpeedName.value) { if (calibSpeedName.value != null) state["calib_speed"] = null }
        }

        composable(Route.Edit) {
            val state = controller.currentBackStackEntry!!.savedStateHandle
            val calibPpml = state.getStateFlow<Int?>("calib_ppml", null).collectAsState()
            val calibSpeedName = state.getStateFlow<String?>("calib_speed", null).collectAsState()
            val measuredSep = state.getStateFlow<String?>("measured_sep", null).collectAsState()
            val measuredRows = state.getStateFlow<String?>("measured_rows", null).collectAsState()
            val measuredCols = state.getStateFlow<String?>("measured_cols", null).collectAsState()
            val product = Product.blank()
            // Same result handling as the Create route; keep the two in step when keys change.
            CreateOrEditProductScreen(
                title = "Edit Product",
                product = product,
                onSave = { controller.popBackStack() },
                onCancel = { controller.popBackStack() },
                onOpenCalibrate = { controller.navigate(Route.Calibrate) },
                onOpenMeasure = { r, c -> controller.navigate("measure?r=${r ?: ""}&c=${c ?: ""}") },
                pulsesPerMl = calibPpml.value?.toString(),
                speed = calibSpeedName.value?.let { runCatching { Speed.valueOf(it) }.getOrNull() },
                prefillSeparationInches = measuredSep.value,
                prefillRows = measuredRows.value,
                prefillCols = measuredCols.value
            )
            // Clear the results so they don't re-apply on recompositions
            LaunchedEffect(measuredSep.value) { if (measuredSep.value != null) state["measured_sep"] = null }
            LaunchedEffect(measuredRows.value) { if (measuredRows.value != null) state["measured_rows"] = null }
            LaunchedEffect(measuredCols.value) { if (measuredCols.value != null) state["measured_cols"] = null }
            LaunchedEffect(calibPpml.value) { if (calibPpml.value != null) state["calib_ppml"] = null }
            LaunchedEffect(calibSpeedName.value) { if (calibSpeedName.value != null) state["calib_speed"] = null }
        }

        composable(Route.Calibrate) {
            CalibrateScreen(
                onSave = { ppml ->
                    // Return the calibration and the current dispenser speed to the previous screen
                    controller.previousBackStackEntry?.savedStateHandle?.let {
                        // Written to whichever screen opened Calibrate (Home, Create or Edit); if
                        // there is no previous entry the result is dropped.
                        it["calib_ppml"] = ppml
                    }
                    controller.previousBackStackEntry?.savedStateHandle?.let {
                        // Sends the current global dispenser speed, not a speed chosen on this
                        // screen, so the caller's speed follows AppState.
                        it["calib_speed"] = AppState.dispenserSpeed.name
                    }
                    controller.popBackStack()
                },
                onCancel = { controller.popBackStack() },
                onOpenMove = { controller.navigate(Route.Move) }
            )
        }

        composable(Route.Move) {
            MoveScreen(
                onBack = { controller.popBackStack() }
            )
        }

        composable(
            Route.Measure,
            arguments = listOf(
                navArgument("r") { defaultValue = "" },
                navArgument("c") { defaultValue = "" }
            )
        ) { backStackEntry ->
            val rArg = backStackEntry.arguments?.getString("r")?.takeIf { it.isNotBlank() }
            val cArg = backStackEntry.arguments?.getString("c")?.takeIf { it.isNotBlank() }
            val guidePainter = rememberAsyncImagePainter("file:///android_asset/measure_guide.png")
            MeasureScreen(
                onSave = { separationInches, rows, cols ->
                    // Return the measurements to the previous screen
                    controller.previousBackStackEntry?.savedStateHandle?.run {
                        set("measured_sep", separationInches)
                        set("measured_rows", rows)
                        set("measured_cols", cols)
                    }
                    controller.popBackStack()
                },
                onCancel = { controller.popBackStack() },
                defaultRows = rArg,
                defaultCols = cArg
                ,
                guidePainter = guidePainter,
                instructionText = "Align nozzle to center of top left bottle, press \"Measure\", align nozzle to bottom right bottle, and press \"Measure\" again."
            )
        }
    }
}

object Route {
    const val Home = "home"
    const val Create = "create"
    const val Edit = "edit"
    const val Calibrate = "calibrate"
    const val Move = "move"
    // Optional row/column defaults passed to the measure screen
    const val Measure = "measure?r={r}&c={c}"
}
