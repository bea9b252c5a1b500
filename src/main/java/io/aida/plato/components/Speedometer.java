/*
 * Draws a percentage gauge as a half circle. The constructor sizes the strokes and text by screen
 * density, and each colour setter changes one paint and redraws. speedTo animates the shared speed
 * field from its current value to a clamped target. Each animation frame stores the new value and
 * invalidates, so onDraw reads speed to size the coloured arc and print the rounded number.
 */
package io.aida.plato.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half-circle gauge of a percentage (0 to 100): a track, an arc up to the value in the
 * speedometer colour, and the value as text with a "%" unit below it.
 */
public class Speedometer extends View {

    /**
     * This is the top of the scale. Values are clamped to 0..MAX, and the arc sweep is 180 degrees
     * times speed / MAX.
     */
    private static final float MAX = 100f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float speed = 0f;
    private boolean withTremble = false;
    /**
     * Holds only the latest animation. speedTo cancels the previous one first, so an older
     * animator stops writing speed.
     */
    private ValueAnimator animator;

    public Speedometer(Context context) {
        this(context, null);
    }

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setColor(Color.GREEN);
        speedTextPaint.setTextAlign(Paint.Align.CENTER);
        speedTextPaint.setTextSize(18 * density);
        unitTextPaint.setTextAlign(Paint.Align.CENTER);
        unitTextPaint.setTextSize(12 * density);
    }

    public int getSpeedometerColor() {
        return arcPaint.getColor();
    }

    public void setSpeedometerColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public int getSpeedTextColor() {
        return speedTextPaint.getColor();
    }

    public void setSpeedTextColor(int color) {
        speedTextPaint.setColor(color);
        invalidate();
    }

    public int getUnitTextColor() {
        return unitTextPaint.getColor();
    }

    public void setUnitTextColor(int color) {
        unitTextPaint.setColor(color);
        invalidate();
    }

    public boolean getWithTremble() {
        return withTremble;
    }

    /** The gauge holds still at its value; a tremble is not drawn. */
    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    public float getSpeed() {
        return speed;
    }

    /** Moves the needle to the value over the given time in milliseconds. */
    public void speedTo(float value, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // As a clamp example, 130 becomes 100 and -5 becomes 0. The run starts from the current
        // speed, so an interrupted animation continues from wherever it stopped.
        float target = Math.max(0f, Math.min(MAX, value));
        animator = ValueAnimator.ofFloat(speed, target);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            speed = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void animateValue(float value, long duration) {
        speedTo(value, duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // The diameter is limited by the width and by twice the height, because only the upper
        // half is drawn. One stroke width comes off each side so the line is not clipped. For
        // example, width 300, height 100 and stroke 8 give min(300, 200) - 16 = 184.
        float size = Math.min(getWidth(), getHeight() * 2f) - stroke * 2;
        float left = (getWidth() - size) / 2f;
        float top = stroke;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 180f, 180f, false, trackPaint);
        // The sweep runs clockwise from the left end at 180 degrees. Speed 50 gives 90 degrees,
        // which reaches the top of the arc.
        canvas.drawArc(oval, 180f, 180f * speed / MAX, false, arcPaint);
        float centerX = getWidth() / 2f;
        float baseline = top + size / 2f;
        // The number sits one unit-text height above the oval's centre line, and the % sits on
        // that line.
        canvas.drawText(String.valueOf(Math.round(speed)), centerX, baseline - unitTextPaint.getTextSize(), speedTextPaint);
        canvas.drawText("%", centerX, baseline, unitTextPaint);
    }
}
