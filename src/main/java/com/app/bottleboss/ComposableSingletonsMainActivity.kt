/*
 * Wraps the three activity-level content layers once each, so the theme, scaled theme and app body
 * are shared instances across compositions.
 */
package com.app.bottleboss

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsMainActivity {
    /**
     * Innermost layer, whose source calls App().
     */
    internal var appContent: Function2<Composer, Int, Unit>
    internal var scaledThemeContent: Function2<Composer, Int, Unit>
    internal var bottleBossThemeContent: Function2<Composer, Int, Unit>
    init {
        // bottleBossThemeContent wraps scaledThemeContent, which wraps appContent. Each layer
        // keeps its own key so recomposition can tell them apart.
        appContent = composableLambdaInstance(-488960165, false,
                AppContent) as Function2<Composer, Int, Unit>
        scaledThemeContent = composableLambdaInstance(2054041919, false,
                ScaledThemeContent) as Function2<Composer, Int, Unit>
        // Outermost layer, whose source applies BottleBossTheme.
        bottleBossThemeContent = composableLambdaInstance(-659769451, false,
                BottleBossThemeContent) as Function2<Composer, Int, Unit>
    }
}
