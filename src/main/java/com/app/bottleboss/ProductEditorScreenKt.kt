package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds each composable lambda once so every recomposition reuses the same instance instead of
 * allocating a new one.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ProductEditorScreenKt` {
    /**
     * The first argument is the group key and must stay unique here; false marks the lambda as not
     * tracking captured values.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-564615423, false, `ComposableSingletons$ProductEditorScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Field numbering does not follow the class suffix order: lambda_2 wraps $10, and $2 through
     * $9 sit at lambda_10 onward.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-1497989987, false, `ComposableSingletons$ProductEditorScreenKt$10`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * RowScope lambdas are button or row content slots; the casts are unchecked, so the Function
     * arity must match the wrapped class.
     */
    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-271829497, false, `ComposableSingletons$ProductEditorScreenKt$11`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-54644054, false, `ComposableSingletons$ProductEditorScreenKt$12`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(620564806, false, `ComposableSingletons$ProductEditorScreenKt$13`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(1842824943, false, `ComposableSingletons$ProductEditorScreenKt$14`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(-714808923, false, `ComposableSingletons$ProductEditorScreenKt$15`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(804382863, false, `ComposableSingletons$ProductEditorScreenKt$16`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(-2050182652, false, `ComposableSingletons$ProductEditorScreenKt$17`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1866364595, false, `ComposableSingletons$ProductEditorScreenKt$2`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_11: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(576534539, false, `ComposableSingletons$ProductEditorScreenKt$3`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-172988645, false, `ComposableSingletons$ProductEditorScreenKt$4`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_13: Function2<Composer, Int, Unit> = composableLambdaInstance(1747316450, false, `ComposableSingletons$ProductEditorScreenKt$5`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_14: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(108969028, false, `ComposableSingletons$ProductEditorScreenKt$6`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_15: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1026975418, false, `ComposableSingletons$ProductEditorScreenKt$7`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_16: Function2<Composer, Int, Unit> = composableLambdaInstance(-1313771957, false, `ComposableSingletons$ProductEditorScreenKt$8`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_17: Function2<Composer, Int, Unit> = composableLambdaInstance(-1881744180, false, `ComposableSingletons$ProductEditorScreenKt$9`.INSTANCE) as Function2<Composer, Int, Unit>
}
