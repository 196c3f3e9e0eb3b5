package app.todo.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TodoDbHelper extends SQLiteOpenHelper
{
    Context context;

    // This is a singleton class

    private static TodoDbHelper instance = null;

    // Database fields

    SQLiteDatabase database;

    /* start singleton */

    /* private constructor is enough for singleton class */
    private TodoDbHelper(Context context)
    {
        super(context, "sampletodo", null, 2);
        this.context = context;
    }

    /* synchronized is necessary when using
     * multi-threading */
    public static synchronized TodoDbHelper getInstance(Context context)
    {
        // Only the first caller's context is kept; later contexts are ignored.
        if (instance == null) {
            instance = new TodoDbHelper(context);
        }
        return instance;
    }

    /* end singleton */

    @Override
    public void onCreate(SQLiteDatabase sqliteDb)
    {
        sqliteDb.execSQL("create table todoes(_id integer primary key autoincrement,name text,datetime integer,color integer,editable integer,sort integer)");

        // onCreate runs inside getWritableDatabase/getReadableDatabase, which then overwrite this
        // field through openWritable/openReadable.
        database = sqliteDb;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop and recreate the table on any version change
        db.execSQL("drop table if exists todoes");
        db.execSQL("create table todoes(_id integer primary key autoincrement,name text,datetime integer,color integer,editable integer,sort integer)");
    }

}
