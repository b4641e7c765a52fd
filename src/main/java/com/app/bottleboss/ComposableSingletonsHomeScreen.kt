package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.connectButtonText as HomeScreenLambda1
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.cancelTextButtonText as HomeScreenLambda10
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.productButtonText as HomeScreenLambda12
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.closeTextButtonText as HomeScreenLambda14
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.emptyContent as HomeScreenLambda2
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.rowCountLabel as HomeScreenLambda11
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.cannotUndoText as HomeScreenLambda13
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.loadProductText as HomeScreenLambda15
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.createText as HomeScreenLambda16
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.editText as HomeScreenLambda17
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.deleteText as HomeScreenLambda18
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.nameText as HomeScreenLambda19
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.bottleSeparationText as HomeScreenLambda20
import com.app.bottleboss.ComposableSingletonsKt.HomeScreenKt.volumeMlText as HomeScreenLambda21

// Holds the home screen's composable lambdas, each wrapped once under a fixed key.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsHomeScreen {
    /**
     * Slot numbers do not follow the source names: lambda2 holds HomeScreenLambda12, and lambda10
     * holds HomeScreenLambda2.
     */
    internal var lambda1: Function3<RowScope, Composer, Int, Unit>
    internal var lambda10: Function2<Composer, Int, Unit>
    internal var lambda11: Function2<Composer, Int, Unit>
    internal var lambda12: Function2<Composer, Int, Unit>
    internal var lambda13: Function2<Composer, Int, Unit>
    internal var lambda14: Function3<RowScope, Composer, Int, Unit>
    internal var lambda15: Function3<RowScope, Composer, Int, Unit>
    internal var lambda16: Function3<RowScope, Composer, Int, Unit>
    internal var lambda17: Function3<RowScope, Composer, Int, Unit>
    internal var lambda18: Function3<RowScope, Composer, Int, Unit>
    internal var lambda19: Function2<Composer, Int, Unit>
    internal var lambda2: Function3<RowScope, Composer, Int, Unit>
    internal var lambda20: Function2<Composer, Int, Unit>
    internal var lambda21: Function3<RowScope, Composer, Int, Unit>
    internal var lambda3: Function2<Composer, Int, Unit>
    internal var lambda4: Function2<Composer, Int, Unit>
    internal var lambda5: Function2<Composer, Int, Unit>
    internal var lambda6: Function2<Composer, Int, Unit>
    internal var lambda7: Function2<Composer, Int, Unit>
    internal var lambda8: Function2<Composer, Int, Unit>
    internal var lambda9: Function2<Composer, Int, Unit>
    /**
     * Each slot is filled once, when the object first loads, so every caller shares one instance
     * per lambda.
     */
    init {
        // The integer is the lambda's fixed key. Changing or reusing a key breaks its identity
        // across recompositions, so each key must stay unique and unchanged.
        lambda1 = composableLambdaInstance(687842946, false,
                HomeScreenLambda1) as Function3<RowScope, Composer, Int, Unit>
        // false marks the lambda as untracked: it is read once and does not depend on changing
        // state.
        lambda2 = composableLambdaInstance(-1302723040, false,
                HomeScreenLambda12) as Function3<RowScope, Composer, Int, Unit>
        // The cast is unchecked. A body without a receiver must become Function2, and a RowScope
        // body must become Function3, or the call fails at run time.
        lambda3 = composableLambdaInstance(-1557922277, false,
                HomeScreenLambda15) as Function2<Composer, Int, Unit>
        lambda4 = composableLambdaInstance(-626856430, false,
                HomeScreenLambda16) as Function2<Composer, Int, Unit>
        lambda5 = composableLambdaInstance(-1060549229, false,
                HomeScreenLambda17) as Function2<Composer, Int, Unit>
        lambda6 = composableLambdaInstance(-1494242028, false,
                HomeScreenLambda18) as Function2<Composer, Int, Unit>
        lambda7 = composableLambdaInstance(-533196420, false,
                HomeScreenLambda19) as Function2<Composer, Int, Unit>
        lambda8 = composableLambdaInstance(-1128217051, false,
                HomeScreenLambda20) as Function2<Composer, Int, Unit>
        lambda9 = composableLambdaInstance(-1833077372, false,
                HomeScreenLambda21) as Function2<Composer, Int, Unit>
        lambda10 = composableLambdaInstance(-102743871, false,
                HomeScreenLambda2) as Function2<Composer, Int, Unit>
        // Static labels are wrapped here as well, so their instances are shared rather than
        // rebuilt on every recomposition.
        lambda11 = composableLambdaInstance(411541354, false,
                ColumnCountLabel) as Function2<Composer, Int, Unit>
        lambda12 = composableLambdaInstance(-807604192, false,
                PulsesPerMlLabel) as Function2<Composer, Int, Unit>
        lambda13 = composableLambdaInstance(-1512464513, false,
                ZPlungeLabel) as Function2<Composer, Int, Unit>
        // RowScope labels take the row as an extra first argument, which is why this slot is
        // Function3.
        lambda14 = composableLambdaInstance(1029619692, false,
                StartButtonLabel) as Function3<RowScope, Composer, Int, Unit>
        lambda15 = composableLambdaInstance(-779918123, false,
                DispenseButtonLabel) as Function3<RowScope, Composer, Int, Unit>
        lambda16 = composableLambdaInstance(1820972916, false,
                MoveButtonLabel) as Function3<RowScope, Composer, Int, Unit>
        lambda17 = composableLambdaInstance(-117090139, false,
                YesTextButtonLabel) as Function3<RowScope, Composer, Int, Unit>
        // A mismatch between the slot type and the wrapped lambda type is only caught when the
        // slot is invoked.
        lambda18 = composableLambdaInstance(756532195, false,
                HomeScreenLambda10) as Function3<RowScope, Composer, Int, Unit>
        lambda19 = composableLambdaInstance(1553066269, false,
                HomeScreenLambda11) as Function2<Composer, Int, Unit>
        lambda20 = composableLambdaInstance(446199862, false,
                HomeScreenLambda13) as Function2<Composer, Int, Unit>
        lambda21 = composableLambdaInstance(-738924329, false,
                HomeScreenLambda14) as Function3<RowScope, Composer, Int, Unit>
    }
}
