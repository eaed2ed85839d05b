// Stand-in for CircleProgressView (at.grabner:circleprogress): a ring with an arc for value/100 and the value as text.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import standin.StandIn;

public class CircleProgressView extends View {
    public interface OnProgressChangedListener {
        void onProgressChanged(float value);
    }

    private static final float MAX = 100f;
    private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private OnProgressChangedListener listener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rim.setStyle(Paint.Style.STROKE);
        rim.setColor(0xFFDDDDDD);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeCap(Paint.Cap.ROUND);
        bar.setColor(0xFF2196F3);
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the value (0..100, clamped); the listener hears of every change. */
    public void setValue(float newValue) {
        float v = Math.max(0f, Math.min(MAX, newValue));
        if (v == value) return;
        value = v;
        invalidate();
        if (listener != null) listener.onProgressChanged(v);
    }

    public float getValue() {
        return value;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = StandIn.ring(this, oval, 10f);
        if (size <= 0) return;
        rim.setStrokeWidth(size / 10f);
        bar.setStrokeWidth(size / 10f);
        canvas.drawArc(oval, 0, 360, false, rim);
        canvas.drawArc(oval, -90, 360f * value / MAX, false, bar);
        text.setTextSize(size / 5f);
        canvas.drawText(Math.round(value) + "%", oval.centerX(), oval.centerY() - (text.descent() + text.ascent()) / 2f, text);
    }
}
