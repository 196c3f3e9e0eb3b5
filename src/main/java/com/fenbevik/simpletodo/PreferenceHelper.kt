/*
 * Reads and writes typed values in one private SharedPreferences file named by PREF_NAME. Each
 * getter returns the caller's default when no preferences object is held. putValue picks the
 * editor method by the value's runtime type and then commits synchronously.
 */
package com.fenbevik.simpletodo

import android.content.Context
import android.content.SharedPreferences

class PreferenceHelper(context: Context) {
    private var preferences: SharedPreferences? = null

    companion object {
        private const val PREF_NAME = "PREF_NAME"
        private var instance: PreferenceHelper? = null

        @JvmStatic
        fun getInstance(context: Context): PreferenceHelper {
            // Returns instance when it is set; otherwise it builds a new helper over the same
            // preferences file.
            return peekInstance() ?: PreferenceHelper(context)
        }

        fun peekInstance(): PreferenceHelper? {
            return instance
        }
    }

    init {
        preferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return preferences?.getInt(key, defaultValue) ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return preferences?.getLong(key, defaultValue) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    /**
     * A value of any type other than the five handled below is not written, but commit still runs.
     * The result of commit is ignored.
     */
    fun putValue(key: String, value: Any) {
        val editor = preferences?.edit()
        when (value) {
            is Int -> editor?.putInt(key, value)
            is String -> editor?.putString(key, value)
            is Float -> editor?.putFloat(key, value)
            is Long -> editor?.putLong(key, value)
            is Boolean -> editor?.putBoolean(key, value)
        }
        editor?.commit()
    }
}
