package com.fenbevik.simpletodo.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.fenbevik.simpletodo.MainActivity
import com.fenbevik.simpletodo.PreferenceHelper
import com.fenbevik.simpletodo.R
import com.fenbevik.simpletodo.TodoStore
import com.fenbevik.simpletodo.common.widgetSettings
import com.fenbevik.simpletodo.common.withAlpha
import com.fenbevik.simpletodo.createMutableBroadcast
import com.fenbevik.simpletodo.setBackgroundColor
import com.fenbevik.simpletodo.startActivityMutable

class TodoListWidgetProvider : AppWidgetProvider() {

    private fun applyTheme(context: Context, views: RemoteViews) {
        val prefs = PreferenceHelper.getInstance(context)
        val isDarkMode = prefs.getBoolean("KEY_IS_DARK_MODE", false)
        
        // Dark mode picks brown_900 and brown_222, otherwise colorWhite and colorPrimary; only the
        // main background takes the saved opacity, and the header stays opaque.
        val (mainRes, headerRes) = if (isDarkMode) {
            R.color.brown_900 to R.color.brown_222
        } else {
            R.color.colorWhite to R.color.colorPrimary
        }

        views.setBackgroundColor(
            viewId = R.id.llWidgetMain,
            color = withAlpha(ContextCompat.getColor(context, mainRes), context.widgetSettings.opacity)
        )
        views.setBackgroundColor(
            viewId = R.id.llWidgetHeader,
            color = ContextCompat.getColor(context, headerRes)
        )
    }

    private fun launchAddTodo(context: Context) {
        val intent = Intent(context, AddTodoActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
            // makes AddTodoActivity the root of a fresh task, which its moveTaskToBack(false)
            // depends on.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        }
        context.startActivityMutable(intent)
    }

    private fun launchEditTodo(context: Context, intent: Intent?) {
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // A null intent, as passed for ACTION_LAUNCH_APP, opens MainActivity plainly; otherwise
        // any absent extra becomes -1.
        if (intent != null) {
            val position = intent.getIntExtra("EXTRA_POSITION_TODO", -1)
            val todoId = intent.getLongExtra("EXTRA_ID_TODO", -1)
            mainIntent.action = "ACTION_EDIT_TODO"
            mainIntent.putExtra("EXTRA_POSITION_TODO", position)
            mainIntent.putExtra("EXTRA_ID_TODO", todoId)
        }
        context.startActivityMutable(mainIntent)
    }

    private fun handleCheckedTodo(context: Context, intent: Intent) {
        val todoId = intent.getLongExtra("EXTRA_ID_TODO", -1)
        val todo = TodoStore.loadTodo(context, todoId)
        todo.setChecked(true)
        TodoStore.updateTodo(context, todo)
        refreshAllWidgets(context)
    }

    private fun bindListAdapter(context: Context, views: RemoteViews) {
        val serviceIntent = Intent(context, TodoListWidgetService::class.java)
        views.setRemoteAdapter(R.id.lvTodoList, serviceIntent)
        views.setEmptyView(R.id.lvTodoList, R.id.tvEmptyTodo)
    }

    private fun bindClickIntents(context: Context, views: RemoteViews) {
        views.setOnClickPendingIntent(
            R.id.tvWidgetTitle,
            context.createMutableBroadcast("ACTION_LAUNCH_APP")
        )
        views.setOnClickPendingIntent(
            R.id.imgButtonAddTodo,
            context.createMutableBroadcast("ACTION_ADD_NEW_TODO")
        )
        views.setOnClickPendingIntent(
            R.id.tvEmptyTodo,
            context.createMutableBroadcast("ACTION_ADD_NEW_TODO")
        )
        // The list gets a single template with no action; each row's fill-in intent from the
        // factory supplies the action and extras.
        views.setPendingIntentTemplate(
            R.id.lvTodoList,
            context.createMutableBroadcast(action = null)
        )
        views.setOnClickPendingIntent(
            R.id.llWidgetMain,
            context.createMutableBroadcast("ACTION_LAUNCH_APP")
        )
    }

    private fun refreshAllWidgets(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, TodoListWidgetProvider::class.java))
        ids.forEach { widgetId ->
            updateWidget(context, manager, widgetId)
        }
    }

    private fun updateWidget(context: Context, manager: AppWidgetManager, widgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.todo_list_widget_layout)
        applyTheme(context, views)
        bindListAdapter(context, views)
        bindClickIntents(context, views)
        // Notifying after updateAppWidget makes the list factory run onDataSetChanged, so the rows
        // reflect the store and not only the frame.
        manager.updateAppWidget(widgetId, views)
        manager.notifyAppWidgetViewDataChanged(widgetId, R.id.lvTodoList)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // super runs first so the standard widget update broadcasts still reach onUpdate;
        // ACTION_CHECKED_TODO can use intent!! because a matched action implies a non-null intent.
        super.onReceive(context, intent)
        if (context == null) return

        when (intent?.action) {
            "ACTION_ADD_NEW_TODO" -> launchAddTodo(context)
            "ACTION_EDIT_TODO" -> launchEditTodo(context, intent)
            "ACTION_LAUNCH_APP" -> launchEditTodo(context, null)
            "ACTION_CHECKED_TODO" -> handleCheckedTodo(context, intent!!)
            "ACTION_REFRESH",
            Intent.ACTION_LOCALE_CHANGED -> refreshAllWidgets(context)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        appWidgetIds.forEach { widgetId ->
            updateWidget(context, appWidgetManager, widgetId)
        }
    }

    companion object {
        fun requestRefresh(context: Context) {
            val intent = Intent(context, TodoListWidgetProvider::class.java).apply {
                action = "ACTION_REFRESH"
            }
            context.sendBroadcast(intent)
        }
    }
}
