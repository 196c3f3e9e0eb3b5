package com.fenbevik.simpletodo.widget

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import com.fenbevik.simpletodo.PreferenceHelper
import com.fenbevik.simpletodo.R
import com.fenbevik.simpletodo.TodoStore
import com.fenbevik.simpletodo.common.TextColorEnum
import com.fenbevik.simpletodo.common.TextSizeEnum
import com.fenbevik.simpletodo.common.widgetSettings
import com.fenbevik.simpletodo.db.DataTodo
import com.fenbevik.simpletodo.setImageTint

class TodoListRemoteViewsFactory(
    private val context: Context
) : RemoteViewsService.RemoteViewsFactory {
    private val allTodos = mutableListOf<DataTodo>()
    private val uncheckedTodos = mutableListOf<DataTodo>()

    private fun applyItemColors(views: RemoteViews, todo: DataTodo) {
        val prefs = PreferenceHelper.getInstance(context)
        val isDarkMode = prefs.getBoolean("KEY_IS_DARK_MODE", false)

        val textColor = when {
            todo.getColorIndex() == 0 -> if (isDarkMode) {
                R.color.light_grayish_blue
            } else {
                R.color.black_alpha_80
            }
            isDarkMode -> R.color.light_grayish_blue
            else -> R.color.black_alpha_80
        }

        views.setImageTint(R.id.imgCheckbox, ContextCompat.getColor(context, textColor))
        views.setTextColor(R.id.tvTodoText, ContextCompat.getColor(context, textColor))
        // The saved widget settings choose the text size and, once picked, the text colour.
        val settings = context.widgetSettings
        // getDimension already returns pixels, so the size is applied in px to avoid scaling it a
        // second time; a saved index with no matching enum entry leaves the size, or the colour
        // set above, unchanged.
        TextSizeEnum.values().firstOrNull { it.textSizeModel.id == settings.indexTextSize }?.let {
            views.setTextViewTextSize(R.id.tvTodoText, TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(it.textSizeModel.textSize))
        }
        TextColorEnum.values().firstOrNull { it.textColorModel.id == settings.indexTextColor }?.let {
            views.setTextColor(R.id.tvTodoText, it.textColorModel.color)
        }

        val backgroundColor = ContextCompat.getColor(context, todo.getBackgroundColorRes(isDarkMode))
        views.setImageTint(R.id.imgItemBackground, backgroundColor)
    }

    private fun loadTodos() {
        // Both lists are refilled inside the callback, and uncheckedTodos is filtered from the
        // freshly filled allTodos, so the two always come from the same load.
        TodoStore.loadAllTodos(context) { todos ->
            allTodos.apply {
                clear()
                addAll(todos)
            }
            uncheckedTodos.apply {
                clear()
                addAll(allTodos.filterNot { it.isChecked() })
            }
        }
    }

    /**
     * These intents carry no target of their own; the widget merges them into the template set on
     * lvTodoList, so their action strings are what the provider's onReceive switches on: the
     * checkbox sends ACTION_CHECKED_TODO and the row background sends ACTION_EDIT_TODO.
     */
    private fun bindClickIntents(views: RemoteViews, todoId: Long, position: Int) {
        val checkIntent = Intent().apply {
            action = "ACTION_CHECKED_TODO"
            putExtra("EXTRA_ID_TODO", todoId)
        }
        views.setOnClickFillInIntent(R.id.imgCheckbox, checkIntent)

        val editIntent = Intent().apply {
            action = "ACTION_EDIT_TODO"
            putExtra("EXTRA_POSITION_TODO", position)
            putExtra("EXTRA_ID_TODO", todoId)
        }
        views.setOnClickFillInIntent(R.id.imgItemBackground, editIntent)
    }

    override fun hasStableIds(): Boolean = true

    override fun onCreate() {
        // No setup required
    }

    override fun onDataSetChanged() {
        loadTodos()
    }

    override fun onDestroy() {
        allTodos.clear()
        uncheckedTodos.clear()
    }

    override fun getCount(): Int = uncheckedTodos.size

    override fun getViewAt(position: Int): RemoteViews {
        val todo = uncheckedTodos[position]
        val views = RemoteViews(context.packageName, R.layout.todo_list_widget_item)

        // The position sent for editing is the index in allTodos, not in the visible list: with
        // allTodos [A checked, B, C], row 0 shows B and sends index 1.
        val index = allTodos.indexOfFirst { it.getId() == todo.getId() }

        views.setTextViewText(R.id.tvTodoText, todo.getText())

        applyItemColors(views, todo)
        bindClickIntents(views, todo.getId(), index)

        return views
    }

    override fun getLoadingView(): RemoteViews = RemoteViews(
        context.packageName,
        R.layout.todo_list_widget_item
    )

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = position.toLong()
}
