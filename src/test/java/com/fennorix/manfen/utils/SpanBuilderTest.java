/*
 * Builds a two-part SpannableStringBuilder with SpanBuilder and checks each style's span bounds.
 * from starts the first part and append starts the next. Each setter styles only the part added
 * last, and create returns the result.
 */
package com.fennorix.manfen.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpanBuilderTest {
    /** Week plan rows: each setter styles only the part added before it. */
    @Test
    public void stylesEachPartOnItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        // "第3周" is 3 characters, so the first part spans 0 to 3 and the appended "(05/01-05/07)"
        // spans 3 to 16.
        SpannableStringBuilder text = SpanBuilder.from("第3周", context).setForegroundColor(Color.GRAY).setProportion(1.2f)
                .append("(05/01-05/07)", context).setForegroundColor(Color.BLACK).create();

        assertEquals("第3周(05/01-05/07)", text.toString());
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, colours.length);
        assertEquals(Color.GRAY, colours[0].getForegroundColor());
        // The grey span ends at 3 and the black one starts at 3, so neither colour leaks across
        // the append.
        assertEquals(3, text.getSpanEnd(colours[0]));
        assertEquals(Color.BLACK, colours[1].getForegroundColor());
        assertEquals(3, text.getSpanStart(colours[1]));
        RelativeSizeSpan[] sizes = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        // setProportion was called only on the first part, so there is a single size span and it
        // ends at 3.
        assertEquals(1, sizes.length);
        assertEquals(3, text.getSpanEnd(sizes[0]));
    }
}
