package app.todo.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenbevik.simpletodo.db.DataTodo;

import java.util.ArrayList;
import java.util.Date;

public class TodoDao extends DatabaseAccess {

    public TodoDao(Context context) {
        super(context);
    }

    /**
     * Always returns 0, whether or not the update succeeded, so the result says nothing about the
     * outcome. The update adds one to the sort of every row.
     */
    public long incrementSortOrders() {

        beginTransaction();

        try {
            String sql = "UPDATE todoes SET sort = sort + 1;";
            helper.database.execSQL(sql);
            markSuccessful();
        }
        catch (Exception e) {
            // Without markSuccessful() the transaction is rolled back
        }
        finally {
            endTransaction();
        }

        return 0;
    }

    public long deleteTodo(DataTodo todo) {
        return super.deleteRow("todoes", todo.getId());
    }

    public ArrayList<DataTodo> getAllTodos() {
        return queryTodos("todoes");
    }

    protected ArrayList<DataTodo> queryTodos(String table) {

        ArrayList<DataTodo> result = new ArrayList<>();

        // table is joined into the SQL text, so it must be a plain table name.
        String command = "select * from " + table;
        command += " order by sort ASC,_id ASC;";

        try {
            Cursor cursor = helper.database.rawQuery(command, null);

            while (cursor.moveToNext()) {
                // Columns are read by position, so they must follow the create-table order: _id,
                // name, datetime, color, editable, sort.
                DataTodo todo = new DataTodo(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getLong(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getLong(5)
                );
                result.add(todo);
            }

            cursor.close();
        }
        catch (Exception e) {
            // A failure partway through empties the list, so callers get no partial result.
            result.clear();
        }

        return result;
    }

    /**
     * Returns null when no row has this id or when the query fails. Columns here are looked up by
     * name rather than by position.
     */
    public DataTodo getTodoById(long id) {

        DataTodo todo = null;
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM todoes WHERE _id = ?";

            String[] selectionArgs = {String.valueOf(id)};

            cursor = helper.database.rawQuery(sql, selectionArgs);

            if (cursor != null && cursor.moveToFirst()) {
                todo = new DataTodo();
                todo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                todo.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                todo.setDatetime(cursor.getLong(cursor.getColumnIndexOrThrow("datetime")));
                todo.setColorIndex(cursor.getInt(cursor.getColumnIndexOrThrow("color")));
                // The editable column holds the checked state, and any value above 0 counts as
                // checked.
                todo.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("editable")) > 0);
                todo.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("sort")));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return todo;
    }

    public long insertTodo(DataTodo todo) {
        return insertRow("todoes", todo);
    }

    protected long insertRow(String table, DataTodo todo) {
        beginTransaction();

        long result = 0;

        try {
            ContentValues values = new ContentValues();

            // An id of -1 lets the autoincrement key choose one; any other id is inserted as
            // given.
            if (todo.getId() != -1) {
                values.put("_id", todo.getId());
            }

            values.put("name", todo.getText());
            values.put("datetime", todo.getDatetime());
            values.put("color", todo.getColorIndex());
            values.put("editable", todo.isChecked());
            values.put("sort", todo.getSortOrder());

            // insert returns the new row id, or -1 if SQLite rejects the row. A thrown exception
            // leaves the result at 0 instead.
            result = helper.database.insert(table, null, values);
            markSuccessful();
        }
        catch (Exception e) {
            result = 0;
        }
        finally {
            endTransaction();
        }

        return result;
    }

    public long updateTodo(DataTodo todo) {
        return updateRow("todoes", todo);
    }

    protected long updateRow(String table, DataTodo todo) {
        beginTransaction();

        long result = 0;

        try {
            ContentValues values = new ContentValues();
            todo.setDatetime((new Date()).getTime());

            values.put("name", todo.getText());
            values.put("datetime", todo.getDatetime());
            values.put("color", todo.getColorIndex());
            values.put("editable", todo.isChecked());
            values.put("sort", todo.getSortOrder());

            String where = "_id = ?";
            String[] args = {String.valueOf(todo.getId())};

            // update returns the number of rows changed: 1 when the id exists, 0 when it does not.
            result = helper.database.update(table, values, where, args);
            markSuccessful();
        }
        catch (Exception e) {
            result = 0;
        }
        finally {
            endTransaction();
        }

        return result;
    }
}
