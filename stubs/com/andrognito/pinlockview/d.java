/*
 * Stand-in for the listener of the PIN keypad library (com.andrognito.pinlockview), which no
 * registry here serves; it keeps the name that LockScreenActivity calls it by.
 */
package com.andrognito.pinlockview;

public interface d {

    /** Receives the digits entered once they reach the pin length. */
    void a(String pin);
}
