package com.fenletia.radiosdechile.models;

import java.util.List;

/**
 * What api=first returns: the settings for this device and the current events.
 */
public class First {
    private Settings settings;
    private List<Media> events;

    public Settings getSettings() {
        return settings;
    }

    public List<Media> getEvents() {
        // ActivitySplash hands this list straight to App.setEvents.
        return events;
    }
}
