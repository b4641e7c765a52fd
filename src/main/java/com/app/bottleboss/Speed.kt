/*
 * Three speed levels whose names SpeedStorage saves as strings.
 */
package com.app.bottleboss

enum class Speed { LOW, MEDIUM, HIGH }
