/*
 * Holds one shared instance of each label, title and text composable used by the editor's fields,
 * buttons and dialogs, so callers reuse the same lambda objects rather than creating new ones.
 * Each entry wraps a composable through composableLambdaInstance with its own integer key and
 * tracking turned off. The result is then cast to the function shape its slot expects. Entries
 * typed Function2<Composer, Int, Unit> take no receiver, while the Function3 entries take a
 * RowScope first, matching the content slot of a Material button.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsProductEditorScreenKt {
    /**
     * The integer is the key that identifies this lambda to the composer, and the keys differ
     * across entries so each wrapper keeps its own identity.
     */
    internal val nameFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-564615423, false, NameFieldLabel) as Function2<Composer, Int, Unit>

    internal val bottleSeparationFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-1497989987, false, BottleSeparationFieldLabel) as Function2<Composer, Int, Unit>

    /**
     * A RowScope receiver is part of this type because button content runs inside a row, unlike
     * the plain field labels.
     */
    internal val measureButtonLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-271829497, false, MeasureButtonLabel) as Function3<RowScope, Composer, Int, Unit>

    internal val volumeFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-54644054, false, VolumeFieldLabel) as Function2<Composer, Int, Unit>

    internal val rowCountFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(620564806, false, RowCountFieldLabel) as Function2<Composer, Int, Unit>

    internal val columnCountFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(1842824943, false, ColumnCountFieldLabel) as Function2<Composer, Int, Unit>

    internal val pulsesPerMlFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-714808923, false, PulsesPerMlFieldLabel) as Function2<Composer, Int, Unit>

    internal val calibrateButtonLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(804382863, false, CalibrateButtonLabel) as Function3<RowScope, Composer, Int, Unit>

    internal val zPlungeFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-2050182652, false, ZPlungeFieldLabel) as Function2<Composer, Int, Unit>

    internal val saveButtonLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1866364595, false, SaveButtonLabel) as Function3<RowScope, Composer, Int, Unit>

    internal val cancelButtonLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(576534539, false, CancelButtonLabel) as Function3<RowScope, Composer, Int, Unit>

    internal val okButtonLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-172988645, false, OkButtonLabel) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Dialog titles and body text use the receiverless shape, as the field labels do.
     */
    internal val missingInformationTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(1747316450, false, MissingInformationTitle) as Function2<Composer, Int, Unit>

    internal val speedWarningOkButtonLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(108969028, false, SpeedWarningOkButtonLabel) as Function3<RowScope, Composer, Int, Unit>

    internal val speedWarningCancelButtonLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1026975418, false, SpeedWarningCancelButtonLabel) as Function3<RowScope, Composer, Int, Unit>

    internal val speedWarningTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(-1313771957, false, SpeedWarningTitle) as Function2<Composer, Int, Unit>

    internal val speedWarningText: Function2<Composer, Int, Unit> = composableLambdaInstance(-1881744180, false, SpeedWarningText) as Function2<Composer, Int, Unit>
}
