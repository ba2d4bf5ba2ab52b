package com.briralor.wavideostickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim range over the thumbnails strip: two handles that select the part of the video the
 * sticker is made of, and a line at the playback position. The range is kept as fractions of
 * durationMs; dragging a handle keeps it between minRange and maxRange milliseconds (the other
 * handle is pushed along when the range would grow past maxRange).
 */
public class TimelineRangeBar extends View {

    /** Told of every change the user makes to the range, so playback can restart at its start. */
    public interface Listener {
        void onRangeChanged(long timeFrom, long timeTo);
    }

    public float startFraction = 0.0f;
    public float endFraction = 1.0f;
    public float positionFraction = 0.0f;
    public long durationMs;
    public long minRange;
    public long maxRange = Long.MAX_VALUE;
    public Listener callback;

    // 0 no handle, 1 start handle, 2 end handle
    public int dragging = 0;
    public final float handleWidth;
    public final Paint shadePaint = new Paint();
    public final Paint handlePaint = new Paint();
    public final Paint positionPaint = new Paint();

    public TimelineRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float dp = context.getResources().getDisplayMetrics().density;
        handleWidth = 12 * dp;
        shadePaint.setARGB(160, 0, 0, 0);
        handlePaint.setColor(0xFFFFFFFF);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3 * dp);
        positionPaint.setColor(0xFFFFFFFF);
        positionPaint.setStrokeWidth(2 * dp);
    }

    public long getTimeFrom() {
        return (long) (startFraction * durationMs);
    }

    public long getTimeTo() {
        return (long) (endFraction * durationMs);
    }

    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
        invalidate();
    }

    public void setMinRange(long minRange) {
        this.minRange = minRange;
    }

    public void setMaxRange(long maxRange) {
        this.maxRange = maxRange;
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    /** The playback position in milliseconds. */
    public void setPosition(long positionMs) {
        positionFraction = durationMs == 0 ? 0.0f : (float) positionMs / durationMs;
        invalidate();
    }

    /** A range limit as a fraction of the duration; a clip shorter than the limit gives 1. */
    public final float toFraction(long ms) {
        return durationMs <= 0 ? 1.0f : Math.min(1.0f, (float) ms / durationMs);
    }

    /** Moves the start handle to fraction, within 0..1 and the range limits. */
    public final void moveStart(float fraction) {
        startFraction = Math.max(0.0f, Math.min(fraction, endFraction - toFraction(minRange)));
        if (endFraction - startFraction > toFraction(maxRange)) {
            endFraction = startFraction + toFraction(maxRange);
        }
    }

    /** Moves the end handle to fraction, within 0..1 and the range limits. */
    public final void moveEnd(float fraction) {
        endFraction = Math.min(1.0f, Math.max(fraction, startFraction + toFraction(minRange)));
        if (endFraction - startFraction > toFraction(maxRange)) {
            startFraction = endFraction - toFraction(maxRange);
        }
    }

    public final float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth;
    }

    public final float toX(float fraction) {
        return getPaddingLeft() + handleWidth + fraction * trackWidth();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (durationMs <= 0 || trackWidth() <= 0) {
            return false;
        }
        final float fraction = (event.getX() - getPaddingLeft() - handleWidth) / trackWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle follows the finger.
                dragging = Math.abs(fraction - startFraction) <= Math.abs(fraction - endFraction) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the handle jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    moveStart(fraction);
                } else if (dragging == 2) {
                    moveEnd(fraction);
                }
                invalidate();
                if (dragging != 0 && callback != null) {
                    callback.onRangeChanged(getTimeFrom(), getTimeTo());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return true;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float top = getPaddingTop();
        final float bottom = getHeight() - getPaddingBottom();
        final float start = toX(startFraction);
        final float end = toX(endFraction);
        // The parts outside the range are shaded.
        canvas.drawRect(getPaddingLeft(), top, start - handleWidth / 2, bottom, shadePaint);
        canvas.drawRect(end + handleWidth / 2, top, getWidth() - getPaddingRight(), bottom, shadePaint);
        canvas.drawRect(start - handleWidth / 2, top, end + handleWidth / 2, bottom, handlePaint);
        final float position = toX(positionFraction);
        canvas.drawLine(position, top, position, bottom, positionPaint);
    }
}
