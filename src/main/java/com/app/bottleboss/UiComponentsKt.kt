/*
 * Provides shared Compose pieces: a singleton holding fixed label and slot lambdas, the text-field
 * colour helper, and a Low / Med / High segmented selector. SpeedSelector builds one segmented
 * button per Speed entry and marks the one equal to the current speed as selected. It reads its
 * labels and empty icon from the singleton, so the same lambda objects are passed on each
 * composition.
 */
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

object ComposableSingletonsUiComponentsKt {
    /**
     * Labels stay on one line and end in an ellipsis if a segment is too narrow.
     */
    internal val lowLabel: @Composable () -> Unit = {
        Text("Low", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    internal val medLabel: @Composable () -> Unit = {
        Text("Med", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    internal val highLabel: @Composable () -> Unit = {
        Text("High", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    // Empty slot content
    internal val emptyIcon: @Composable () -> Unit = {}

    internal val closeButtonText: @Composable RowScope.() -> Unit = {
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
    // Labels are matched to Speed entries by position, so index 0 shows Low, index 1 shows Med and
    // index 2 shows High.
    val labels = listOf(
        ComposableSingletonsUiComponentsKt.lowLabel,
        ComposableSingletonsUiComponentsKt.medLabel,
        ComposableSingletonsUiComponentsKt.highLabel
    )
    // The vertical gap between the caption and the row comes from the extra-small value of the
    // current spacing set.
    Column(verticalArrangement = Arrangement.spacedBy(getDp(LocalSpacing.current.xs))) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
            // itemShape receives the index and the total count, so the first and last segments get
            // the rounded outer corners.
            Speed.entries.forEachIndexed { i, level ->
                SegmentedButton(
                    selected = level == speed,
                    onClick = { onSpeedChange(level) },
                    shape = SegmentedButtonDefaults.itemShape(i, Speed.entries.size),
                    icon = ComposableSingletonsUiComponentsKt.emptyIcon,
                    label = labels[i]
                )
            }
        }
    }
}
