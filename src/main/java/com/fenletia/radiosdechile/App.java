/*
 * Provides process-wide access points. onCreate saves the Application instance, which then
 * supplies the application context, the Pref singleton and the Settings it stores. It also holds
 * an in-memory event list. getContext and everything built on it need onCreate to have run first,
 * because before that instance is null.
 */
package com.fenletia.radiosdechile;

import android.app.Application;
import android.content.Context;

import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.models.Settings;
import com.fenletia.radiosdechile.utils.Pref;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    private static App instance;
    /**
     * The events api=first returned, kept for this process only.
     */
    private static List<Media> events = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Pref getPref() {
        return Pref.getInstance(getContext());
    }

    /**
     * The settings saved by Pref; a new Settings while none is saved.
     */
    public static Settings getStg() {
        return getPref().getSettings();
    }

    public static List<Media> getEvents() {
        return events;
    }

    public static void setEvents(List<Media> events) {
        // A null list is replaced with an empty one, so getEvents never returns null.
        App.events = events != null ? events : new ArrayList<Media>();
    }
}
