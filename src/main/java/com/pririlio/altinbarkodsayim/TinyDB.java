package com.pririlio.altinbarkodsayim;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Objects kept on the device as Gson JSON in the app's default SharedPreferences, so every
 * instance sees the same entries.
 */
public class TinyDB {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public void putObject(String key, Object obj) {
        preferences.edit().putString(key, gson.toJson(obj)).apply();
    }

    public <T> T getObject(String key, Class<T> classOfT) {
        return gson.fromJson(preferences.getString(key, null), classOfT);
    }

    public boolean objectExists(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
