package com.fenbevik.simpletodo.widget

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class UpdateWidgetWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    /**
     * Any exception ends the work as failed, and WorkManager does not retry a failure result.
     */
    override fun doWork(): Result {
        return try {
            TodoListWidgetProvider.requestRefresh(context)
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
