/*
 * The entry activity installs BottleBossThemeContent as its Compose content once the base class
 * setup has run.
 */
package com.app.bottleboss

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    /**
     * The whole UI tree comes from BottleBossThemeContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BottleBossThemeContent()
        }
    }
}
