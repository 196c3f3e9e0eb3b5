package com.fenbevik.simpletodo;

import android.app.Activity;
import android.content.Context;

import app.todo.store.TodoDao;
import com.fenbevik.simpletodo.db.DataTodo;

import java.util.ArrayList;
import java.util.List;

/**
 * Database operations for todos.
 */
public class TodoStore {

    /**
     * Callback for load all operations.
     */
    public interface TodoLoadCallback {
        void onTodosLoaded(List<DataTodo> todos);
    }

    /**
     * Insert a new todo into the database.
     * @return the new todo's id, or -1 on failure.
     */
    public static long insertTodo(Context context, DataTodo todo) {
        // Every method opens and closes its own DAO. Exceptions are printed and swallowed, so
        // callers never see them and must rely on return values or reloads.
        TodoDao dao = new TodoDao(context);

        long id;
        try {
            dao.openWritable();
            id = dao.insertTodo(todo);
            // Writes the new id back into the caller's object so later update or delete calls
            // target the same row. This is skipped when the insert throws.
            todo.setId(id);
            if (context instanceof Activity) {
                UiExtensionsKt.markWidgetDataChanged((Activity) context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -1 is the only failure signal callers get.
            id = -1;
        } finally {
            dao.close();
        }

        return id;
    }

    /**
     * Update an existing todo in the database.
     */
    public static void updateTodo(Context context, DataTodo todo) {
        TodoDao dao = new TodoDao(context);

        try {
            dao.openWritable();
            dao.updateTodo(todo);
            if (context instanceof Activity) {
                UiExtensionsKt.markWidgetDataChanged((Activity) context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * Delete a todo from the database.
     */
    public static void deleteTodo(Context context, DataTodo todo) {
        TodoDao dao = new TodoDao(context);

        try {
            dao.openWritable();
            dao.deleteTodo(todo);
            if (context instanceof Activity) {
                UiExtensionsKt.markWidgetDataChanged((Activity) context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * Load a single todo by id.
     * @return the todo, or a new empty DataTodo if loading fails.
     */
    public static DataTodo loadTodo(Context context, long id) {
        // If the lookup throws, this empty placeholder is returned instead of null.
        DataTodo ret = new DataTodo();

        TodoDao dao = new TodoDao(context);

        try {
            dao.openWritable();
            ret = dao.getTodoById(id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }

        return ret;
    }

    /**
     * Load all todos and pass them to the callback on the calling thread.
     */
    public static void loadAllTodos(Context context, TodoLoadCallback callback) {
        TodoDao dao = new TodoDao(context);

        try {
            dao.openReadable();
            ArrayList<DataTodo> todos = dao.getAllTodos();
            if (callback != null) {
                // The callback runs synchronously on the calling thread before the DAO is closed.
                // It never runs if loading throws, and a null callback just loads and discards.
                callback.onTodosLoaded(todos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    /**
     * Increment the sort orders of the stored todos.
     */
    public static void incrementSortOrders(Context context) {
        TodoDao dao = new TodoDao(context);

        try {
            dao.openWritable();
            dao.incrementSortOrders();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }
}
