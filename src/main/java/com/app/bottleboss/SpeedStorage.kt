/*
 * Saves one Speed for each motion axis, X, Y and Z, in a private preferences file, storing the
 * enum name as a string. save chooses the key from the axis letter, and each getter reads its own
 * key back.
 */
package com.app.bottleboss

import android.content.Context

object SpeedStorage {
    private const val PREFS = "move_speeds"
    private const val KEY_X = "x_speed"
    private const val KEY_Y = "y_speed"
    private const val KEY_Z = "z_speed"

    fun save(context: Context, axis: Char, speed: Speed) {
        // Lowercase letters also match; any other letter returns before the preferences are
        // touched.
        val key = when (axis.uppercaseChar()) {
            'X' -> KEY_X
            'Y' -> KEY_Y
            'Z' -> KEY_Z
            else -> return
        }
        // apply writes asynchronously, so save can return before the disk write finishes.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(key, speed.name)
            .apply()
    }

    // Missing or unparseable stored values fall back to the given default.
    fun getX(context: Context, default: Speed): Speed {
        val name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_X, null)
        return name?.let { runCatching { Speed.valueOf(it) }.getOrNull() } ?: default
    }

    fun getY(context: Context, default: Speed): Speed {
        val name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_Y, null)
        return name?.let { runCatching { Speed.valueOf(it) }.getOrNull() } ?: default
    }

    fun getZ(context: Context, default: Speed): Speed {
        val name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_Z, null)
        return name?.let { runCatching { Speed.valueOf(it) }.getOrNull() } ?: default
    }
}
