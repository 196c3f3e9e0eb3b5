/*
 * Holds the shared DBHelper and wraps its database handle, covering opening, closing, and
 * transaction calls that are skipped while no handle is set.
 */
package com.fenbevik.simpletodo.db;

import android.content.Context;

public class DBAdapter {
	Context context;
	DBHelper helper;

	public DBAdapter(Context con) {
		context = con;
		helper = DBHelper.getInstance(context);
	}

	public void loadDataBase() {
		helper.database = helper.getWritableDatabase();
	}

	public void readDataBase() {
		helper.database = helper.getReadableDatabase();
	}

	/**
	 * DBHelper is a singleton, so closing the handle here closes it for every adapter.
	 */
	public void closeDataBase() {
		if (helper.database != null) {
			helper.database.close();
		}
	}

	public void beginTransaction() {
		if (helper.database != null) {
			helper.database.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (helper.database != null) {
			helper.database.setTransactionSuccessful();
		}
	}

	public void endTransaction() {
		if (helper.database != null) {
			helper.database.endTransaction();
		}
	}

	/**
	 * Unlike the transaction calls, this method and deleteAll use the handle without a null check,
	 * so the database must already be open.
	 */
	public long delete(String table_name, long id) {
		String where = DBHelper.COLUMN_ID + " = " + id;
		return helper.database.delete(table_name, where, null);
	}

	public void deleteAll(String table_name) {
		String sql = "delete from " + table_name + ";";
		helper.database.execSQL(sql);
	}
}
