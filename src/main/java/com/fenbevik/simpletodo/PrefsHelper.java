/*
 * Thin wrapper over one private SharedPreferences file that reads and writes ints and longs by
 * key. Each put opens an editor, stores one value and commits it synchronously, so the write is
 * done before the call returns; the commit result is not checked.
 */
package com.fenbevik.simpletodo;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    SharedPreferences prefs = null;
    Context context = null;

    public PrefsHelper(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

}
