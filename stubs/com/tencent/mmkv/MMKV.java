// Stands in for com.tencent.mmkv.MMKV (Tencent MMKV, not served here): the default key-value store,
// kept in SharedPreferences under MMKV's default id.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) { this.prefs = prefs; }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public String decodeString(String key) { return prefs.getString(key, null); }

    public boolean decodeBool(String key) { return prefs.getBoolean(key, false); }

    public boolean encode(String key, String value) { return prefs.edit().putString(key, value).commit(); }

    /**
     * Writes at once as MMKV does, but returns a separate SharedPreferences editor, where MMKV
     * returns itself; puts chained on that editor need their own commit.
     */
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(key, value);
        editor.commit();
        return editor;
    }
}
