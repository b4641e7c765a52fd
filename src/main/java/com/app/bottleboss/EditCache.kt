package com.app.bottleboss

/**
 * Process-wide holder for the product being edited; values survive between screens but not process
 * death.
 */
object EditCache {
    var product: Product? = null
    // Original file name the product was loaded from
    var originalFileName: String? = null
}
