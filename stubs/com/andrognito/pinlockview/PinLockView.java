/*
 * Stand-in for the keypad of the PIN keypad library (com.andrognito.pinlockview), which no
 * registry here serves. Written from its caller, LockScreenActivity, under the names that it
 * calls: keys for the digits 0 to 9 and a delete key; once the digits entered reach the pin
 * length they go to the listener's onComplete(String); resetPinLockView() clears them.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * A GridLayout of plain Buttons here, whereas the library builds its keypad as a RecyclerView.
 */
public class PinLockView extends GridLayout {

    private IndicatorDots indicatorDots;
    private final StringBuilder digits = new StringBuilder();
    private int pinLength = 4;
    private PinLockListener listener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "Del"}) {
            Button button = new Button(context);
            button.setText(key);
            button.setTextSize(24);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setPadding(0, 0, 0, 0);
            button.setVisibility(key.isEmpty() ? INVISIBLE : VISIBLE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    press(key);
                }
            });
            addView(button, size, size);
        }
    }

    /**
     * Reports only completion, while the library also tells its listener of each change and of
     * emptying.
     */
    private void press(String key) {
        if (key.equals("Del")) {
            if (digits.length() > 0) {
                digits.setLength(digits.length() - 1);
            }
            showDots();
        } else if (digits.length() < pinLength) {
            digits.append(key);
            showDots();
            if (digits.length() == pinLength && listener != null) {
                listener.onComplete(digits.toString());
            }
        }
    }

    private void showDots() {
        if (indicatorDots != null) {
            indicatorDots.show(pinLength, digits.length());
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        showDots();
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            ((Button) getChildAt(i)).setTextColor(color);
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /** Keeps the dots in step with the digits entered. */
    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    /** Clears the digits entered, and the dots. */
    public void resetPinLockView() {
        digits.setLength(0);
        showDots();
    }
}
