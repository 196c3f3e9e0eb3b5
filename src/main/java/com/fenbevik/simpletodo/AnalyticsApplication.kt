package com.fenbevik.simpletodo

import android.app.Activity
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.fenbevik.simpletodo.common.isDarkMode
import com.fenbevik.simpletodo.widget.JobScheduleWidget

/**
 * The app's Application. No analytics service is bundled, so initAnalytics starts nothing; the
 * saved dark mode takes hold here, before any screen is created.
 */
class AnalyticsApplication : Application() {
    /**
     * Set once a screen of this process has changed the user's data or settings.
     */
    var widgetDataChanged = false

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(
            if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // A screen that changed what the widgets show has them redrawn by JobScheduleWidget.
            override fun onActivityStopped(activity: Activity) {
                if (!widgetDataChanged) return
                widgetDataChanged = false
                val job = JobInfo.Builder(1, ComponentName(activity, JobScheduleWidget::class.java))
                    .setOverrideDeadline(0)
                    .build()
                (getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun initAnalytics() {
    }
}
