/*
 * Round seek bar of the on-air screen: a faint track circle and a progress arc from 0 to 100 that
 * starts at the top and runs clockwise. setProgress moves it from code (fromUser false); a drag
 * that starts on the ring sets the progress from the touch angle and reports fromUser true.
 * Touches away from the ring are left to the views below, such as the round album art.
 */
package com.velvenex.radiomarcavalladolid.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress = 0;
    private boolean tracking = false;
    private OnCircularSeekBarChangeListener onSeekBarChangeListener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.argb(70, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.onSeekBarChangeListener = listener;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int newProgress, boolean fromUser) {
        newProgress = Math.max(0, Math.min(MAX, newProgress));
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - progressPaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, trackPaint);
        canvas.drawArc(arcRect, -90, 360f * progress / MAX, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press within a band around the ring, six strokes wide, starts a drag.
                double distance = Math.hypot(dx, dy);
                if (Math.abs(distance - radius()) > 3 * progressPaint.getStrokeWidth()) {
                    return false;
                }
                tracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(this);
                }
                // falls through: the press itself sets the progress
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    // atan2(dx, -dy) is 0 at the top and grows clockwise; for example a touch
                    // straight right of the centre is 90 degrees, progress 25.
                    double angle = Math.toDegrees(Math.atan2(dx, -dy));
                    if (angle < 0) {
                        angle += 360;
                    }
                    setProgress((int) Math.round(angle * MAX / 360), true);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
            default:
                return tracking;
        }
    }

    /**
     * Same callbacks as SeekBar.OnSeekBarChangeListener, with this view as the source.
     */
    public interface OnCircularSeekBarChangeListener {

        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }
}
