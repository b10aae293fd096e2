/*
 * Stand-in for SpeedView's PointerSpeedometer (not served by any registry here): a working gauge
 * View that draws an arc and the number for the value given to speedTo, on a 0 to 100 scale.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PointerSpeedometer extends View {
    private static final float MAX_SPEED = 100f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float speed;

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The value is stored at once and unclamped, so getSpeed returns it straight away; SpeedView's
     * speedTo animates toward it and keeps it within the gauge's range.
     */
    public void speedTo(float speed) {
        this.speed = speed;
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        arcPaint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, size - stroke, size - stroke);
        oval.offset((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        arcPaint.setColor(Color.DKGRAY);
        canvas.drawArc(oval, 135, 270, false, arcPaint);
        arcPaint.setColor(Color.rgb(0, 200, 83));
        canvas.drawArc(oval, 135, 270 * Math.max(0f, Math.min(speed, MAX_SPEED)) / MAX_SPEED, false, arcPaint);
        textPaint.setTextSize(size / 5f);
        canvas.drawText(String.valueOf(Math.round(speed)), getWidth() / 2f, getHeight() / 2f + size / 14f, textPaint);
    }
}
