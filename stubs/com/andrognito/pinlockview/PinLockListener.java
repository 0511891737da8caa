/*
 * Stand-in for the listener of the PIN keypad library (com.andrognito.pinlockview), which no
 * registry here serves.
 */
package com.andrognito.pinlockview;

/**
 * Only onComplete here; the library's listener also declares onEmpty and onPinChange.
 */
public interface PinLockListener {

    /** Receives the digits entered once they reach the pin length. */
    void onComplete(String pin);
}
