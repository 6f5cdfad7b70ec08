/*
 * Sends screen views and user events to Firebase Analytics through one lazily created instance.
 * Both kinds are logged as a SELECT_CONTENT event, and the content type, "Screen" or "Event",
 * tells them apart. Any failure while logging is caught and only written to the log.
 */
package com.fenletia.radiosdechile.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenletia.radiosdechile.App;

public class Analytics {
    private static final String TAG = "ACS.Analytics";

    /**
     * Screen names passed to screen(). They become part of the logged item id exactly as written,
     * including the Spanish ones.
     */
    public static final String SCREEN_HOME = "Home";
    public static final String SCREEN_NEWS = "Noticias";
    public static final String SCREEN_TALK = "Talk";
    public static final String SCREEN_SPORTS = "Sports";
    public static final String SCREEN_MUSIC = "Music";
    public static final String SCREEN_RANKING = "Ranking";
    public static final String SCREEN_SEARCH = "Search";
    public static final String SCREEN_MENU = "Menu";
    public static final String SCREEN_PLAYER = "Player";
    public static final String SCREEN_FAVORITES = "Favorites";
    public static final String SCREEN_RECENTS = "Recents";
    public static final String SCREEN_NEW = "Noticia";
    public static final String SCREEN_EVENT = "Evento";
    public static final String SCREEN_COUNTRIES = "Countries";
    public static final String SCREEN_COUNTRY = "Country";
    public static final String SCREEN_CATEGORY = "Category";
    public static final String SCREEN_SEND = "Send";

    /**
     * Event ids passed to event(). EVENT_SEARCH has the same text as SCREEN_SEARCH, so only the
     * content type keeps the two apart.
     */
    public static final String EVENT_PLAYER_PLAY = "PlayerPlay";
    public static final String EVENT_RADIO_FAVORITE = "RadioFavorite";
    public static final String EVENT_SEARCH = "Search";
    public static final String EVENT_PLAYER_ERROR = "PlayerError";

    private FirebaseAnalytics mFirebaseAnalytics;

    private static Analytics instance = null;

    /**
     * Uses the application context from App, so the instance can be built before any activity
     * exists.
     */
    public Analytics() {
        Context ctx = App.getContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
    }

    public static Analytics getInstance() {
        // Created lazily without locking, so calls are expected from a single thread.
        if (instance == null) instance = new Analytics();
        return instance;
    }


    public void screen(String screen, String name) {
        Log.i(TAG, String.format("screen()::screen: %s, name: %s", screen, name));

        try {
            // A detail is joined with "~": screen("Country", "Chile") logs "Country~Chile", while
            // a null name logs just "Country".
            String screenName = screen + (name == null ? "" : "~" + name);
            Bundle bundle = new Bundle();

            // The combined name goes into both ITEM_ID and ITEM_NAME.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, screenName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch(Exception e) {
            Log.e(TAG, "screen()::" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void screen(String screen) {
        screen(screen, null);
    }


    public void event(String event, String name) {
        Log.i(TAG, String.format("event()::event: %s, name: %s", event, name));

        try {
            Bundle bundle = new Bundle();
            // Unlike screen(), the name is kept separate here: the event goes in ITEM_ID and the
            // name, which may be null, goes in ITEM_NAME.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Event");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch(Exception e) {
            Log.e(TAG, "event()::" + e.getMessage());
            e.printStackTrace();
        }
    }

}
