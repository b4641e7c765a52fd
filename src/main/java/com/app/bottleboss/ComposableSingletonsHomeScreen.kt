/*
 * Builds one shared wrapper per home screen composable lambda on first access to the object, so
 * every composition reuses the same instances. Fourteen sources are HomeScreenKt members and seven
 * are top-level label values in this package. Function3 fields take a RowScope receiver and fill
 * button content slots, while Function2 fields fill plain slots. Both kinds also carry the
 * Composer and Int parameters that every composable call takes at runtime.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt

// Holds the home screen's composable lambdas, each wrapped once under a fixed key.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsHomeScreen {
    /**
     * Button slot content: RowScope receiver, then Composer and Int.
     */
    internal var connectButtonText: Function3<RowScope, Composer, Int, Unit>
    internal var emptyContent: Function2<Composer, Int, Unit>
    /**
     * Plain slot content: Composer and Int only, no receiver.
     */
    internal var columnCountLabel: Function2<Composer, Int, Unit>
    internal var pulsesPerMlLabel: Function2<Composer, Int, Unit>
    internal var zPlungeLabel: Function2<Composer, Int, Unit>
    /**
     * Start, dispense and move labels share 18sp, single-line text.
     */
    internal var startButtonLabel: Function3<RowScope, Composer, Int, Unit>
    internal var dispenseButtonLabel: Function3<RowScope, Composer, Int, Unit>
    internal var moveButtonLabel: Function3<RowScope, Composer, Int, Unit>
    internal var yesTextButtonLabel: Function3<RowScope, Composer, Int, Unit>
    internal var cancelTextButtonText: Function3<RowScope, Composer, Int, Unit>
    internal var rowCountLabel: Function2<Composer, Int, Unit>
    internal var productButtonText: Function3<RowScope, Composer, Int, Unit>
    internal var cannotUndoText: Function2<Composer, Int, Unit>
    internal var closeTextButtonText: Function3<RowScope, Composer, Int, Unit>
    internal var loadProductText: Function2<Composer, Int, Unit>
    internal var createText: Function2<Composer, Int, Unit>
    internal var editText: Function2<Composer, Int, Unit>
    internal var deleteText: Function2<Composer, Int, Unit>
    internal var nameText: Function2<Composer, Int, Unit>
    internal var bottleSeparationText: Function2<Composer, Int, Unit>
    internal var volumeMlText: Function2<Composer, Int, Unit>
    /**
     * Kotlin runs this block once, on first access to the object and under its initialization
     * lock, so every field is assigned before any reader sees it. Assignment order differs from
     * declaration order without effect, since no wrapper reads another.
     */
    init {
        // Each call pairs an integer key with a source lambda; all 21 keys in this block are
        // distinct, so a new entry needs its own unused key. The false flag leaves the wrapper
        // untracked.
        connectButtonText = composableLambdaInstance(687842946, false,
                HomeScreenKt.connectButtonText) as Function3<RowScope, Composer, Int, Unit>
        productButtonText = composableLambdaInstance(-1302723040, false,
                HomeScreenKt.productButtonText) as Function3<RowScope, Composer, Int, Unit>
        loadProductText = composableLambdaInstance(-1557922277, false,
                HomeScreenKt.loadProductText) as Function2<Composer, Int, Unit>
        createText = composableLambdaInstance(-626856430, false,
                HomeScreenKt.createText) as Function2<Composer, Int, Unit>
        editText = composableLambdaInstance(-1060549229, false,
                HomeScreenKt.editText) as Function2<Composer, Int, Unit>
        deleteText = composableLambdaInstance(-1494242028, false,
                HomeScreenKt.deleteText) as Function2<Composer, Int, Unit>
        nameText = composableLambdaInstance(-533196420, false,
                HomeScreenKt.nameText) as Function2<Composer, Int, Unit>
        bottleSeparationText = composableLambdaInstance(-1128217051, false,
                HomeScreenKt.bottleSeparationText) as Function2<Composer, Int, Unit>
        volumeMlText = composableLambdaInstance(-1833077372, false,
                HomeScreenKt.volumeMlText) as Function2<Composer, Int, Unit>
        emptyContent = composableLambdaInstance(-102743871, false,
                HomeScreenKt.emptyContent) as Function2<Composer, Int, Unit>
        // This assignment and the ones through yesTextButtonLabel wrap top-level values from this
        // package rather than HomeScreenKt members. The cast only fixes the field's static type
        // and is unchecked.
        columnCountLabel = composableLambdaInstance(411541354, false,
                ColumnCountLabel) as Function2<Composer, Int, Unit>
        pulsesPerMlLabel = composableLambdaInstance(-807604192, false,
                PulsesPerMlLabel) as Function2<Composer, Int, Unit>
        zPlungeLabel = composableLambdaInstance(-1512464513, false,
                ZPlungeLabel) as Function2<Composer, Int, Unit>
        // Cast to Function3 because StartButtonLabel has a RowScope receiver; the same holds for
        // Dispense, Move and Yes below.
        startButtonLabel = composableLambdaInstance(1029619692, false,
                StartButtonLabel) as Function3<RowScope, Composer, Int, Unit>
        dispenseButtonLabel = composableLambdaInstance(-779918123, false,
                DispenseButtonLabel) as Function3<RowScope, Composer, Int, Unit>
        moveButtonLabel = composableLambdaInstance(1820972916, false,
                MoveButtonLabel) as Function3<RowScope, Composer, Int, Unit>
        yesTextButtonLabel = composableLambdaInstance(-117090139, false,
                YesTextButtonLabel) as Function3<RowScope, Composer, Int, Unit>
        // Wrapping returns to HomeScreenKt sources for the remaining four fields.
        cancelTextButtonText = composableLambdaInstance(756532195, false,
                HomeScreenKt.cancelTextButtonText) as Function3<RowScope, Composer, Int, Unit>
        rowCountLabel = composableLambdaInstance(1553066269, false,
                HomeScreenKt.rowCountLabel) as Function2<Composer, Int, Unit>
        cannotUndoText = composableLambdaInstance(446199862, false,
                HomeScreenKt.cannotUndoText) as Function2<Composer, Int, Unit>
        closeTextButtonText = composableLambdaInstance(-738924329, false,
                HomeScreenKt.closeTextButtonText) as Function3<RowScope, Composer, Int, Unit>
    }
}
