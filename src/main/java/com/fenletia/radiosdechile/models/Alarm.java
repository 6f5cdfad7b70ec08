/*
 * Alarm settings with plain getters and setters: the time as hour and minute, the station by
 * radioID, and the repeat, vibrate and volume options. toJSON writes every field through Gson
 * under its field name, so renaming a field changes the JSON key that any reader of that text
 * expects.
 */
package com.fenletia.radiosdechile.models;

import com.google.gson.Gson;

public class Alarm {
    private boolean active;
    private int hour;
    private int minute;
    private int radioID;
    private boolean repeat;
    private boolean vibrate;
    private int volume;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRadioID() {
        return radioID;
    }

    public void setRadioID(int radioID) {
        this.radioID = radioID;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String toJSON() {
        // A new Gson per call; the primitive fields can never be null, so each of them is always
        // written, false and 0 included.
        return new Gson().toJson(this);
    }
}
