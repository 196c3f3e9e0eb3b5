package com.fenbevik.simpletodo.widget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Hands the widget's list its rows.
 */
class TodoListWidgetService : RemoteViewsService() {
    /**
     * The intent is not read; the factory is built on the application context.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        TodoListRemoteViewsFactory(applicationContext)
}
