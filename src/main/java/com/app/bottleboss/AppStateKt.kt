@file:JvmName("AppStateKt")

package com.app.bottleboss

/**
 * Mapping between the high-level Speed enum and its numeric command value.
 *
 * - LOW   -> 3
 * - MEDIUM  -> 6
 * - HIGH   -> 9
 */
fun Speed.toCommandValue(): Int = when (this) {
    // The when is exhaustive without else, so a new Speed constant fails compilation here until
    // mapped.
    Speed.LOW -> 3
    Speed.MEDIUM -> 6
    Speed.HIGH -> 9
}
