package com.fenbevik.simpletodo

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.fenbevik.simpletodo.common.isDarkMode

/**
 * The app's Application. No analytics service is bundled, so initAnalytics starts nothing; the
 * saved dark mode takes hold here, before any screen is created.
 */
class AnalyticsApplication : Application() {
    /**
     * Set once a screen of this process has changed the user's data or settings.
     */
    var activityAnalyticsTracked = false

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(
            if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }

    fun initAnalytics() {
    }
}
