/*
 * Draws the text button that confirms a spacing computation, enabled only once the row and column
 * inputs describe at least one gap. The row and column strings are parsed on each composition, and
 * a click handler is kept in the composer's remembered slot. The shared OK label fills the button.
 * On click the handler divides the sum of the two measured distances by the gap count and passes
 * the result, formatted in inches, to onDone along with the raw row and column text.
 */
package com.app.bottleboss;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

final class ComputeConfirmButton implements Function2<Composer, Integer, Unit> {
    private final double dx;
    private final double dy;
    private final Function3<? super String, ? super String, ? super String, Unit> onDone;
    private final MutableState<String> rows;
    private final MutableState<String> cols;

    ComputeConfirmButton(double dx, double dy, Function3<? super String, ? super String, ? super String, Unit> onDone,
            MutableState<String> rows, MutableState<String> cols) {
        this.dx = dx;
        this.dy = dy;
        this.onDone = onDone;
        this.rows = rows;
        this.cols = cols;
    }

    @Override
    public Unit invoke(Composer composer, Integer i) {
        invoke(composer, i.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // With no input changes flagged in the mask and the composer able to skip, the previous
        // output is kept and nothing below runs.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Integer parsedRows = StringsKt.toIntOrNull(rows.getValue());
            int rr = parsedRows != null ? parsedRows : 0;
            Integer parsedCols = StringsKt.toIntOrNull(cols.getValue());
            int cc = parsedCols != null ? parsedCols : 0;
            // n items have n - 1 gaps between them, so rows "3" and cols "4" give 2 + 3 = 5. Empty
            // or unparsable text counts as 0.
            int totalLines = Math.max(rr - 1, 0) + Math.max(cc - 1, 0);
            // A 1 by 1 grid gives zero gaps, so the button stays disabled and a click cannot reach
            // the division in the handler.
            boolean canCompute = rr > 0 && cc > 0 && totalLines > 0;
            composer.startReplaceGroup(1644764392);
            // The handler is rebuilt when dx, dy, the gap count or onDone changes. Rows and cols
            // are read at click time instead, so onDone receives their latest text.
            boolean invalid = composer.changed(dx) | composer.changed(dy) | composer.changed(totalLines)
                    | composer.changed(onDone);
            Object value = composer.rememberedValue();
            if (invalid || value == Composer.Companion.getEmpty()) {
                value = (Function0<Unit>) () -> {
                    // For dx = 10 and dy = 5 with 5 gaps, per is 3.0.
                    double per = (dx + dy) / totalLines;
                    onDone.invoke(MeasureScreenKt.fmtInches3(per), rows.getValue(), cols.getValue());
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(value);
            }
            @SuppressWarnings("unchecked")
            Function0<Unit> onClick = (Function0<Unit>) value;
            composer.endReplaceGroup();
            // Enabled state follows canCompute; the trailing ints are composer change and default
            // masks.
            // The label is the shared "OK" holder, called through its composable invoke.
            ButtonKt.TextButton(onClick, null, canCompute, null, null, null, null, null, null,
                    (Function3<RowScope, Composer, Integer, Unit>) (scope, c, changed) -> {
                        OkButtonLabel.INSTANCE.invoke(scope, c, changed);
                        return Unit.INSTANCE;
                    }, composer, 805306368, 506);
        }
    }
}
