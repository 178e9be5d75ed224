/*
 * Circular spinner that draws the track as a full circle and the progress as an arc in the same
 * square. In fixed mode the arc starts at 0° and sweeps progress × 360°. While running, each frame
 * turns the start 5° and grows or shrinks the sweep by 4°, changing color each time the arc
 * collapses. onBoundsChange centers the square in the bounds.
 */
package com.dravilix.base.utils.qiujuer.ui.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class SweepArcDrawable extends BaseLoadingDrawable {
    private RectF trackBounds = new RectF();
    private RectF arcBounds = new RectF();
    private int sweepStep = 4;

    private float startAngle;
    private float sweepAngle;

    public SweepArcDrawable() { }
    public SweepArcDrawable(int minSize) { super(minSize); }

    @Override
    protected void onProgressChanged(float progress) {
        startAngle = 0;
        sweepAngle = progress * 360;
    }

    @Override
    protected void updateAnimation(final long startTime, final long curTime, final long intervalMs) {
        // The start angle wraps around, so 362 becomes 2.
        startAngle += 5;
        if (startAngle > 360) {
            startAngle -= 360;
        }
        sweepAngle += sweepStep;
        // Starting from 0, the sweep grows 4, 8, … 256, reverses above 255, and shrinks back. At
        // -4 it is reset to 0, turns to grow again and takes the next color.
        if (sweepAngle > 255) {
            sweepStep = -sweepStep;
        } else if (sweepAngle < 0) {
            sweepStep = -sweepStep;
            sweepAngle = 0;
            nextColor();
        }
    }

    @Override
    protected void drawTrack(final Canvas canvas, final Paint paint) {
        canvas.drawArc(trackBounds, 0, 360, false, paint);
    }

    @Override
    protected void drawProgress(final Canvas canvas, final Paint paint) {
        // The negative sweep draws the arc counter-clockwise from startAngle.
        canvas.drawArc(arcBounds, startAngle, -sweepAngle, false, paint);
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        final int centerX = bounds.centerX();
        final int centerY = bounds.centerY();
        // The radius is half the shorter side, minus half the wider stroke, minus 1, so the stroke
        // stays inside the bounds. For example, 56×56 bounds with 4 px strokes give 28 - 2 - 1 =
        // 25.
        final int maxRadius =
                (Math.min(bounds.width(), bounds.height()) / 2 - ((int) Math.max(progressPaint.getStrokeWidth(), trackPaint.getStrokeWidth()) >> 1) - 1);
        trackBounds.set(centerX - maxRadius, centerY - maxRadius, centerX + maxRadius, centerY + maxRadius);
        arcBounds.set(centerX - maxRadius, centerY - maxRadius, centerX + maxRadius, centerY + maxRadius);
    }
}
