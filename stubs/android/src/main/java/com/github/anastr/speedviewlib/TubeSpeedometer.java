// Stand-in for TubeSpeedometer (com.github.anastr:speedviewlib, <=1.4 API): a 270-degree tube gauge for a 0..100 speed.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import standin.StandIn;

public class TubeSpeedometer extends View {
    /**
     * The range and arc are fixed in this stub, whereas the library lets the minimum and maximum
     * speed be set.
     */
    private static final float MIN = 0f, MAX = 100f, START = 135f, SWEEP = 270f;
    private final Paint tube = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int backColor = 0xFF757575;
    private int lowSpeedColor = 0xFF00E676;
    private int mediumSpeedColor = 0xFFFFEA00;
    private int highSpeedColor = 0xFFFF1744;
    private float speed;

    public TubeSpeedometer(Context context) {
        this(context, null);
    }

    public TubeSpeedometer(Context context, AttributeSet attrs) {
        // attrs is passed only to View, so XML attributes such as the colours are never read,
        // unlike in the library.
        super(context, attrs);
        tube.setStyle(Paint.Style.STROKE);
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setSpeedometerBackColor(int color) {
        backColor = color;
        invalidate();
    }

    public void setLowSpeedColor(int color) {
        lowSpeedColor = color;
        invalidate();
    }

    public void setMediumSpeedColor(int color) {
        mediumSpeedColor = color;
        invalidate();
    }

    public void setHighSpeedColor(int color) {
        highSpeedColor = color;
        invalidate();
    }

    /** Moves the needle to speed (clamped to 0..100) at once. */
    public void speedTo(float speed) {
        this.speed = Math.max(MIN, Math.min(MAX, speed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    /** The colour of the section the speed lies in: low below 60, medium below 87, high above. */
    public int getCurrentSpeedColor() {
        float share = (speed - MIN) / (MAX - MIN);
        return share < .6f ? lowSpeedColor : share < .87f ? mediumSpeedColor : highSpeedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = StandIn.ring(this, oval, 8f);
        if (size <= 0) return;
        tube.setStrokeWidth(size / 8f);
        tube.setColor(backColor);
        canvas.drawArc(oval, START, SWEEP, false, tube);
        tube.setColor(getCurrentSpeedColor());
        canvas.drawArc(oval, START, SWEEP * (speed - MIN) / (MAX - MIN), false, tube);
        text.setTextSize(size / 6f);
        canvas.drawText(Math.round(speed) + "", oval.centerX(), oval.centerY() - (text.descent() + text.ascent()) / 2f, text);
    }
}
