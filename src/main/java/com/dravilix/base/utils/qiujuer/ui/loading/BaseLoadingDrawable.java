/*
 * Base drawable for loading indicators that keeps two stroke paints (track and progress), a
 * clamped progress value and a cycle of progress colors. Subclasses supply the shapes through
 * drawTrack and drawProgress, and the motion through onProgressChanged and updateAnimation.
 * start() posts a runnable that calls updateAnimation and redraws about every 16 ms until stop()
 * clears running. setProgress stops any animation and switches to a fixed display. draw paints the
 * track first, then the progress on top of it.
 */
package com.dravilix.base.utils.qiujuer.ui.loading;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public abstract class BaseLoadingDrawable extends Drawable implements Animatable, LoadingAnimatable {
    private long startTime;
    private boolean running;
    private float progress;

    protected Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Progress colors are cycled by nextColor, and colorIndex points at the color in use; the
     * constructor starts on index 0.
     */
    private int[] colors = {0xCC000000, 0xFFFE7865, 0xFF842398};
    private int colorIndex = 0;

    /**
     * Per instance, so the constructor that takes minSize changes it only for this instance.
     */
    protected int minSize = 56;

    public BaseLoadingDrawable() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        trackPaint.setStrokeWidth(4.0f);
        trackPaint.setColor(0x32000000);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(4.0f);
        progressPaint.setColor(colors[0]);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public BaseLoadingDrawable(int minSize) {
        this();
        this.minSize = minSize;
    }

    public float getTrackWidth() {
        return trackPaint.getStrokeWidth();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
    }

    protected abstract void onProgressChanged(float progress);

    protected abstract void updateAnimation(long startTime, long curTime, long intervalMs);

    protected abstract void drawTrack(Canvas canvas, Paint paint);

    public void setColors(int[] colors) {
        // A null array is ignored and the current colors stay in use.
        if(null == colors)
            return;
        this.colors = colors;
        // Setting the index to -1 makes nextColor advance to 0, so the new array's first color
        // becomes active. The array must not be empty, because nextColor reads colors[0].
        this.colorIndex = -1;
        nextColor();
    }

    public float getProgressWidth() {
        return progressPaint.getStrokeWidth();
    }

    public void setTrackWidth(float width) {
        trackPaint.setStrokeWidth(width);
    }

    public void setColor(int color) {
        setColors(new int[]{color});
    }

    protected abstract void drawProgress(Canvas canvas, Paint paint);

    public int getTrackColor() {
        return trackPaint.getColor();
    }

    public void setProgressWidth(float width) {
        progressPaint.setStrokeWidth(width);
    }

    public void setProgress(float progress) {
        // Clamps to the range 0..1, so 1.5 is stored as 1.0 and -0.2 as 0.
        if(progress < 0){
            this.progress = 0;
        }else if(progress > 1.0f){
            this.progress = 1.0f;
        }else {
            this.progress = progress;
        }

        // Stopping first keeps the animation runnable from overwriting the values that
        // onProgressChanged sets next.
        stop();
        onProgressChanged(this.progress);
        invalidateSelf();
    }

    public int[] getColors() {
        return colors;
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制轨迹
        if (trackPaint.getColor() != 0 && trackPaint.getStrokeWidth() > 0)
            drawTrack(canvas, trackPaint);

        // The progress arc is skipped while idle at 0 progress, and also when the progress paint
        // is hidden.
        if ((running || progress > 0.0f) && progressPaint.getColor() != 0 && progressPaint.getStrokeWidth() > 0)
            drawProgress(canvas, progressPaint);
    }

    public int nextColor() {
        // With several colors the index wraps: with 3 colors, index 2 moves to 3 and resets to 0.
        // A single color is simply applied again.
        if (colors.length > 1) {
            if (++colorIndex >= colors.length) {
                colorIndex = 0;
            }
            progressPaint.setColor(colors[colorIndex]);
        } else {
            progressPaint.setColor(colors[0]);
        }
        return progressPaint.getColor();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public int getIntrinsicHeight() {
        // Twice the wider stroke plus 10 px, but never below minSize. With 4 px strokes that gives
        // 18, so the default minSize of 56 is used.
        return Math.max((int) (Math.max(trackPaint.getStrokeWidth(), progressPaint.getStrokeWidth()) * 2 + 10), minSize);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.max((int) (Math.max(trackPaint.getStrokeWidth(), progressPaint.getStrokeWidth()) * 2 + 10), minSize);
    }

    @Override
    public int getOpacity() {
        // Opacity is judged only from the progress color's alpha, and only when neither paint has
        // a transfer mode; all other cases report TRANSLUCENT.
        if (trackPaint.getXfermode() == null && progressPaint.getXfermode() == null) {
            int alpha = Color.alpha(progressPaint.getColor());
            if (alpha == 0) {
                return PixelFormat.TRANSPARENT;
            } else if (alpha == 0xFF) {
                return PixelFormat.OPAQUE;
            }
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        // Ignore
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Filters are compared by reference, and a redraw is requested only if at least one paint
        // actually changed.
        boolean invalidateSelf = false;
        if (trackPaint.getColorFilter() != cf) {
            trackPaint.setColorFilter(cf);
            invalidateSelf = true;
        }
        if (progressPaint.getColorFilter() != cf) {
            progressPaint.setColorFilter(cf);
            invalidateSelf = true;
        }
        if (invalidateSelf) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        // The guard keeps a repeated start() from resetting startTime or scheduling the runnable
        // twice.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(animationRunnable, startTime + 16);
        }
    }

    @Override
    public void stop() {
        // Clearing running before the redraw lets draw hide the progress arc when progress is 0.
        if (running) {
            running = false;
            unscheduleSelf(animationRunnable);
            invalidateSelf();
        }
    }

    private final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // If stop() ran after this frame was posted, the runnable unschedules itself instead
            // of posting again.
            if (running) {
                long curTime = SystemClock.uptimeMillis();
                // A fixed interval of 250 is passed in; SweepArcDrawable ignores the time
                // arguments and moves a fixed step per frame instead.
                updateAnimation(startTime, curTime, 250);
                invalidateSelf();
                // 1000 / 60 is integer division, so the next frame is posted 16 ms later.
                scheduleSelf(this, curTime + 1000 / 60);
            } else {
                unscheduleSelf(this);
            }
        }
    };
}
