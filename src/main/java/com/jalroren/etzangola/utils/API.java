/*
 * Thin wrapper over a private SharedPreferences file named "api".
 */
package com.jalroren.etzangola.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings kept in private preferences; getData gives "" for none. */
public class API {
    private SharedPreferences prefs;

    public API(Context context) {
        prefs = context.getSharedPreferences("api", Context.MODE_PRIVATE);
    }

    public String getData(String key) {
        return prefs.getString(key, "");
    }

    public void setData(String key, String value) {
        // commit writes synchronously before returning, so a getData right after setData already
        // sees the value.
        prefs.edit().putString(key, value).commit();
    }
}
