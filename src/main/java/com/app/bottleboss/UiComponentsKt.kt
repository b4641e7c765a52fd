package com.app.bottleboss

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

/**
 * Shared label and slot lambdas, built once and reused across recompositions.
 */
object `ComposableSingletons$UiComponentsKt` {
    /**
     * Labels keep one line and ellipsize so narrow segments do not wrap.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Text("Low", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    internal val lambda_2: @Composable () -> Unit = {
        Text("Med", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    internal val lambda_3: @Composable () -> Unit = {
        Text("High", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    // Empty slot content
    internal val lambda_4: @Composable () -> Unit = {}

    /**
     * RowScope receiver so it can fill a button content slot.
     */
    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text("Close")
    }
}

/** The app's text-field colours: the theme's outlined ones. */
@Composable
fun bbFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors()

/**
 * A labelled Low / Med / High choice; tapping a level hands it to onSpeedChange, and the caller
 * decides what the change does.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpeedSelector(label: String, speed: Speed, onSpeedChange: (Speed) -> Unit) {
    val labels = listOf(
        `ComposableSingletons$UiComponentsKt`.lambda_1,
        `ComposableSingletons$UiComponentsKt`.lambda_2,
        `ComposableSingletons$UiComponentsKt`.lambda_3
    )
    Column(verticalArrangement = Arrangement.spacedBy(getDp(LocalSpacing.current.xs))) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
            Speed.entries.forEachIndexed { i, level ->
                SegmentedButton(
                    selected = level == speed,
                    onClick = { onSpeedChange(level) },
                    shape = SegmentedButtonDefaults.itemShape(i, Speed.entries.size),
                    icon = `ComposableSingletons$UiComponentsKt`.lambda_4,
                    label = labels[i]
                )
            }
        }
    }
}
