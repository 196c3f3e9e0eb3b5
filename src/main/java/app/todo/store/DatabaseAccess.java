package app.todo.store;

import android.content.Context;

public class DatabaseAccess {

    // Database fields

    TodoDbHelper helper;
    Context context;

    public DatabaseAccess(Context context) {
        this.context = context;
        helper = TodoDbHelper.getInstance(context);
    }

    public void beginTransaction() {

        if (helper.database != null) {
            helper.database.beginTransaction();
        }
    }

    public void close() {

        if (helper.database != null) {
            helper.database.close();
        }
    }

    /**
     * Unlike the transaction helpers, this does not check for a null database, so one of the open
     * methods must have run first.
     */
    public long deleteRow(String table, long id) {
        // id is a long, so the concatenated clause holds only a number.
        String where = "_id = " + id;
        return helper.database.delete(table, where, null);
    }

    public void endTransaction() {

        if (helper.database != null) {
            helper.database.endTransaction();
        }
    }

    public void openWritable() {
        helper.database = helper.getWritableDatabase();
    }

    public void openReadable() {
        helper.database = helper.getReadableDatabase();
    }

    public void markSuccessful() {

        if (helper.database != null) {
            helper.database.setTransactionSuccessful();
        }
    }
}
