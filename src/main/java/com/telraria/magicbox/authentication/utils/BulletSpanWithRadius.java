/*
 * Draws a filled dot of the given radius and colour beside a span's first line, reserving the
 * dot's diameter plus the gap as margin.
 */
package com.telraria.magicbox.authentication.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A bullet span whose dot radius, gap to the text and colour are given.
 */
public class BulletSpanWithRadius implements LeadingMarginSpan {

    private final int bulletRadius;
    private final int gapWidth;
    private final int color;

    public BulletSpanWithRadius(int bulletRadius, int gapWidth, int color) {
        this.bulletRadius = bulletRadius;
        this.gapWidth = gapWidth;
        this.color = color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // For example, radius 4 and gap 6 give 14 pixels.
        return 2 * bulletRadius + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the span's first line gets a dot; wrapped lines keep the margin but leave it blank.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = paint.getStyle();
            int oldColor = paint.getColor();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            // The dot sits one radius in from x along dir, so right-to-left text mirrors it, and
            // it is centred vertically in the line.
            canvas.drawCircle(x + dir * bulletRadius, (top + bottom) / 2.0f, bulletRadius, paint);
            // Colour and style are put back as they were because the Paint passed in is not the
            // span's own.
            paint.setColor(oldColor);
            paint.setStyle(style);
        }
    }
}
