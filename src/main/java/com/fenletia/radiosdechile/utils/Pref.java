/*
 * Keeps the app's preferences in the default SharedPreferences, behind typed getters and setters
 * with fixed defaults. Every setter writes through one shared editor and commits at once. Named
 * helpers build their keys from fixed names, and for likes and notification flags they add an id
 * or code to a prefix. A Settings object is stored as one JSON string through Gson. A stored
 * counter decides when an interstitial is due.
 */
package com.fenletia.radiosdechile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.fenletia.radiosdechile.models.Settings;

public class Pref {
    public static final String POPUP_WIDTH = "popup_wifth";
    public static final String POPUP_HEIGHT = "popup_height";

    public static final String ALARM = "alarm";
    public static final String RATE = "rate";
    public static final String SHOW_NOTI = "SHOW_NOTI";
    public static final String PLAYER_SHUFF = "PLAYER_SHUFF";
    public static final String PLAYER_QUEUE = "PLAYER_QUEUE";
    public static final String TIMER = "timer";

    private static final String SETTINGS = "settings";
    private static final String ID_COUNTRY = "id_country";
    private static final String PLAY_LAST = "play_last";
    private static final String NTF_PUSH = "ntf_push";
    private static final String TAB = "tab";
    private static final String LIKE = "like_";
    private static final String NOTIFIED = "notified_";
    private static final String FIREBASE = "firebase";
    private static final String ITT_ACTIONS = "itt_actions";
    private static final String CAR_MODE = "car_mode";


    /**
     * Created on the first getInstance call; the constructor stays public, so other instances can
     * still be made.
     */
    private static Pref instance;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is reused by every setter; each put is followed by commit, which writes
     * synchronously before the setter returns.
     */
    private SharedPreferences.Editor editor;

    public Pref(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    public static Pref getInstance(Context ctx) {
        // Only the first context passed in is used; later calls return the cached instance and
        // ignore their argument.
        if (instance == null) {
            instance = new Pref(ctx);
        }
        return instance;
    }

    public String getString(String key) {
        // Missing keys read as an empty string, which getSettings and isLoadedSettings treat as
        // "nothing stored".
        return sharedPreferences.getString(key, "");
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public int getInt(String key, int def_value) {
        return sharedPreferences.getInt(key, def_value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public void setIdCountry(int idCountry) {
        setInt(ID_COUNTRY, idCountry);
    }

    public int getIdCountry() {
        return getInt(ID_COUNTRY);
    }

    public void setFirebase(String firebase) {
        setString(FIREBASE, firebase);
    }

    public String getFirebase() {
        return getString(FIREBASE);
    }

    public boolean playLast() {
        return getBoolean(PLAY_LAST);
    }

    public boolean carMode() {
        return getBoolean(CAR_MODE);
    }

    public boolean ntfPush() {
        // Unlike playLast and carMode, which default to false, push notifications count as on
        // until explicitly stored as false.
        return getBoolean(NTF_PUSH, true);
    }

    public void setTab(int tab) {
        setInt(TAB, tab);
    }

    public int getTab() {
        return getInt(TAB);
    }

    public boolean isLikeMedia(int id) {
        return getBoolean(LIKE + "media" + id);
    }

    public void setLikeMedia(int id) {
        // Toggles rather than sets: an unset like reads false, so the first call stores true and
        // the second stores false.
        setBoolean(LIKE + "media" + id, !isLikeMedia(id));
    }

    public boolean isLikeVideo(String id) {
        return getBoolean(LIKE + "media" + id);
    }

    public void setLikeVideo(String id) {
        setBoolean(LIKE + "media" + id, !isLikeVideo(id));
    }

    public boolean isNotified(String code) {
        return getBoolean(NOTIFIED + code);
    }

    public void setNotified(String code) {
        // Only ever stores true; no method here clears a notified flag.
        setBoolean(NOTIFIED + code, true);
    }

    public void setSettings(Settings settings) {
        setString(SETTINGS, new Gson().toJson(settings));
    }

    public Settings getSettings() {
        String str = getString(SETTINGS);
        Gson gson = new Gson();
        // Blank or whitespace-only storage becomes an empty JSON object, so Gson builds a Settings
        // with default fields instead of returning null.
        if (str.trim().isEmpty()) {
            str = "{}";
        }
        return gson.fromJson(str, Settings.class);
    }

    public boolean isLoadedSettings() {
        return !getString(SETTINGS).trim().isEmpty();
    }

    /**
     * Counts calls and returns true once the stored count has reached itt_period. With itt_period
     * 3 the count goes 0, 1, 2, 3 over four false calls, then the fifth call returns true and
     * resets it to 0. A period of 0 or less returns true on every call.
     */
    public boolean showInterstitial(int itt_period) {
        boolean shown = false;
        int itt_actions = getInt(ITT_ACTIONS);
        if (itt_actions >= itt_period) {
            setInt(ITT_ACTIONS, 0);
            shown = true;
        } else {
            setInt(ITT_ACTIONS, itt_actions + 1);
        }
        return shown;
    }
}
