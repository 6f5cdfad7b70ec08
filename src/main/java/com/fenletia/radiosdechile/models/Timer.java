/*
 * Holds a duration in minutes, fixed at construction.
 */
package com.fenletia.radiosdechile.models;

public class Timer {
    private int minutes;

    public Timer(int minutes) {
        this.minutes = minutes;
    }

    public int getMinutes() {
        return minutes;
    }
}
