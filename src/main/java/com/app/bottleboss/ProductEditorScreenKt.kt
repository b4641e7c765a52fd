package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds each composable lambda once so every recomposition reuses the same instance instead of
 * allocating a new one.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsProductEditorScreenKt {
    /**
     * The first argument is the group key and must stay unique here; false marks the lambda as not
     * tracking captured values.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-564615423, false, ComposableSingletonsProductEditorScreenKt1) as Function2<Composer, Int, Unit>

    /**
     * Field numbering does not follow the class suffix order: lambda_2 wraps $10, and $2 through
     * $9 sit at lambda_10 onward.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-1497989987, false, ComposableSingletonsProductEditorScreenKt10) as Function2<Composer, Int, Unit>

    /**
     * RowScope lambdas are button or row content slots; the casts are unchecked, so the Function
     * arity must match the wrapped class.
     */
    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-271829497, false, ComposableSingletonsProductEditorScreenKt11) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-54644054, false, ComposableSingletonsProductEditorScreenKt12) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(620564806, false, ComposableSingletonsProductEditorScreenKt13) as Function2<Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(1842824943, false, ComposableSingletonsProductEditorScreenKt14) as Function2<Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(-714808923, false, ComposableSingletonsProductEditorScreenKt15) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(804382863, false, ComposableSingletonsProductEditorScreenKt16) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(-2050182652, false, ComposableSingletonsProductEditorScreenKt17) as Function2<Composer, Int, Unit>

    internal val lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1866364595, false, ComposableSingletonsProductEditorScreenKt2) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_11: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(576534539, false, ComposableSingletonsProductEditorScreenKt3) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-172988645, false, ComposableSingletonsProductEditorScreenKt4) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_13: Function2<Composer, Int, Unit> = composableLambdaInstance(1747316450, false, ComposableSingletonsProductEditorScreenKt5) as Function2<Composer, Int, Unit>

    internal val lambda_14: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(108969028, false, ComposableSingletonsProductEditorScreenKt6) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_15: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1026975418, false, ComposableSingletonsProductEditorScreenKt7) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_16: Function2<Composer, Int, Unit> = composableLambdaInstance(-1313771957, false, ComposableSingletonsProductEditorScreenKt8) as Function2<Composer, Int, Unit>

    internal val lambda_17: Function2<Composer, Int, Unit> = composableLambdaInstance(-1881744180, false, ComposableSingletonsProductEditorScreenKt9) as Function2<Composer, Int, Unit>
}
