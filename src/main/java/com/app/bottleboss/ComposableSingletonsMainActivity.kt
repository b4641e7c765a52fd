package com.app.bottleboss

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the activity's three nested content lambdas under fixed keys.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsMainActivity {
    internal var lambda1: Function2<Composer, Int, Unit>
    internal var lambda2: Function2<Composer, Int, Unit>
    internal var lambda3: Function2<Composer, Int, Unit>
    init {
        // lambda3 wraps lambda2, and lambda2 wraps lambda1. Each layer keeps its own key so
        // recomposition can tell them apart.
        lambda1 = composableLambdaInstance(-488960165, false,
                AppContent) as Function2<Composer, Int, Unit>
        lambda2 = composableLambdaInstance(2054041919, false,
                ScaledThemeContent) as Function2<Composer, Int, Unit>
        lambda3 = composableLambdaInstance(-659769451, false,
                BottleBossThemeContent) as Function2<Composer, Int, Unit>
    }
}
