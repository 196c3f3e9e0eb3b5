/*
 * Each scheduled run broadcasts a widget refresh from an IO coroutine and reports the job finished
 * with no reschedule. Returning true tells the system that the work continues asynchronously.
 */
package com.fenbevik.simpletodo.widget

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("SpecifyJobSchedulerIdRange")
class JobScheduleWidget : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        GlobalScope.launch(Dispatchers.IO) {
            TodoListWidgetProvider.requestRefresh(this@JobScheduleWidget)
            jobFinished(params, false)
        }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean = true
}
