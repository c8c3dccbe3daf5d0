/*
 * Reads and writes booleans and strings in one private SharedPreferences file, app_info, obtained
 * from the application context on every call.
 */
package com.solletia.kinder.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.kinder.MyApp;

object PreferenceHelper {
    private const val PREF_NAME = "app_info"


    fun getPreferences(): SharedPreferences {
        // The !! throws NullPointerException if the application context is not yet available.
        return MyApp.getContext()?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)!!
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return getPreferences().getBoolean(key, defValue)
    }

    fun getString(key: String, defValue: String? = null): String? {
        return getPreferences().getString(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        val prefs = getPreferences()
        val edit = prefs.edit()
        edit.putBoolean(key, value)
        // commit writes synchronously and returns whether the write reached storage; both put
        // methods pass that result to the caller.
        return edit.commit()
    }

    fun putString(key: String, value: String): Boolean {
        val prefs = getPreferences()
        val edit = prefs.edit()
        edit.putString(key, value)
        return edit.commit()
    }
}
