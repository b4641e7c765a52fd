/*
 * Holds one product's settings, mostly as unparsed strings, plus two presets: an all-empty one and
 * a filled example.
 */
package com.app.bottleboss

data class Product(
    val name: String,
    val bottleSeparation: String,
    val volumeMl: String,
    val rows: String,
    val cols: String,
    val pulsesPerMl: String,
    val speed: Speed,
    val zPlunge: String,
    val zEnabled: Boolean
) {
    companion object {
        /**
         * Strings are empty, but speed defaults to MEDIUM and Z is off because those fields cannot
         * be empty.
         */
        fun blank() = Product(
            name = "",
            bottleSeparation = "",
            volumeMl = "",
            rows = "",
            cols = "",
            pulsesPerMl = "",
            speed = Speed.MEDIUM,
            zPlunge = "",
            zEnabled = false
        )

        /**
         * Every field holds a value, with Z enabled.
         */
        fun sample() = Product(
            name = "Sample A",
            bottleSeparation = "5",
            volumeMl = "10",
            rows = "3",
            cols = "4",
            pulsesPerMl = "120",
            speed = Speed.MEDIUM,
            zPlunge = "2.0",
            zEnabled = true
        )
    }
}
