/*
 * Stand-in for the indicator dots of the PIN keypad library (com.andrognito.pinlockview), which
 * no registry here serves: one dot per digit of the pin length, filled for each digit entered.
 * PinLockView keeps them in step with its keys.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawn View here, whereas the library's IndicatorDots is a LinearLayout of dot views.
 */
public class IndicatorDots extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int length = 4;
    private int filled = 0;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed white dots here, while the library reads diameter, spacing and drawables from
        // attributes.
        radius = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 4);
    }

    /** Every type draws the same dots. */
    public void setIndicatorType(int type) {
    }

    void show(int length, int filled) {
        this.length = length;
        this.filled = filled;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (length * 4 * radius), widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < length; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle((4 * i + 2) * radius, 1.5f * radius, radius, paint);
        }
    }
}
