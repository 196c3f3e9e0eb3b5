/*
 * Defines the to-do table's name, columns and create statement, and opens the database file
 * through SQLiteOpenHelper. One instance is kept per process and handed to every adapter, and its
 * database field is the handle they all share.
 */
package com.fenbevik.simpletodo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	// sqlの文字列

	protected static final String DB_TABLE_NAME = "todoes";
	private static final String DB_NAME = "komorebitodo";
	private static final int DB_VERSION = 2;
	private static final String SQL_CREATE_TABLE = "create table " + DB_TABLE_NAME + "(" +
			"_id integer primary key autoincrement," +
			"name text," +
			"datetime integer," +
			"color integer," +
			"editable integer," +
			"sort integer" +
			")";

	private static final String SQL_DROP_TABLE = "drop table if exists " + DB_TABLE_NAME;

	protected static final String SQL_WORD_WHERE = " where ";
	protected static final String SQL_WORD_AND = " and ";
	protected static final String SQL_WORD_OR = " or ";

	protected static final String COLUMN_ID = "_id";
	protected static final String COLUMN_TEXT = "name";
	protected static final String COLUMN_DATETIME = "datetime";
	protected static final String COLUMN_COLOR = "color";
	protected static final String COLUMN_EDITABLE = "editable";
	protected static final String COLUMN_ORDER = "sort";

	SQLiteDatabase database;
	Context context;
	private static DBHelper dbHelper;

	/**
	 * The first caller's context is kept, and contexts passed in later calls are ignored.
	 */
	public synchronized static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	private DBHelper(Context con) {
		super(con, DB_NAME, null, DB_VERSION);
		context = con;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
		database = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any version change drops the table and recreates it empty, so stored to-dos are lost on
		// upgrade.
		db.execSQL(SQL_DROP_TABLE);
		db.execSQL(SQL_CREATE_TABLE);
	}
}
