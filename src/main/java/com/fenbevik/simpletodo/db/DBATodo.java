/*
 * Reads and writes to-do rows in the table that DBHelper creates, using the database handle stored
 * on the shared DBHelper. Each public method passes that table name to a protected version, which
 * builds ContentValues or SQL, runs it, and turns any exception into a 0, an empty list or
 * nothing. Writes are wrapped in DBAdapter's transaction calls, which do nothing while the shared
 * handle is null, so loadDataBase must run first. Rows come back as DataTodo objects whose six
 * fields are read by column position.
 */
package com.fenbevik.simpletodo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;

public class DBATodo extends DBAdapter {
	private static final String TABLE_NAME = DBHelper.DB_TABLE_NAME;

	public DBATodo(Context con) {
		super(con);
	}

	public long insert(DataTodo data) {
		return insert(TABLE_NAME, data);
	}

	public long update(DataTodo data) {
		return update(TABLE_NAME, data);
	}

	public long insert(ArrayList<DataTodo> data) {
		return insert(TABLE_NAME, data);
	}

	public long delete(DataTodo data) {
		return super.delete(TABLE_NAME, data.getId());
	}

	public ArrayList<DataTodo> findAll() {
		return findAll(TABLE_NAME);
	}

	public void deleteAll() {
		super.deleteAll(TABLE_NAME);
	}

	public ArrayList<DataTodo> search(DataTodo dataNote) {
		return search(TABLE_NAME, dataNote);
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which gives -1 when the row is not
	 * stored, or 0 if an exception is thrown.
	 */
	protected long insert(String table_name, DataTodo data) {
		long retInt = 0;
		beginTransaction();
		try {
			ContentValues values = new ContentValues();
			// an id of -1 lets the database assign one
			if (data.getId() != -1) {
				values.put(DBHelper.COLUMN_ID, data.getId());
			}
			values.put(DBHelper.COLUMN_TEXT, data.getText());
			values.put(DBHelper.COLUMN_DATETIME, data.getDatetime());
			values.put(DBHelper.COLUMN_COLOR, data.getColorIndex());
			values.put(DBHelper.COLUMN_EDITABLE, data.isChecked());
			values.put(DBHelper.COLUMN_ORDER, data.getSortOrder());

			retInt = helper.database.insert(table_name, null, values);
			setTransactionSuccessful();


		} catch (Exception e) {
			retInt = 0;
		} finally {
			endTransaction();
		}
		return retInt;
	}

	protected long update(String table_name, DataTodo data) {
		beginTransaction();
		long retInt = 0;
		try {
			ContentValues values = new ContentValues();
			// The current time is also written onto the caller's object, so the passed DataTodo
			// changes even if the update then fails.
			data.setDatetime(new Date().getTime());
			values.put(DBHelper.COLUMN_TEXT, data.getText());
			values.put(DBHelper.COLUMN_DATETIME, data.getDatetime());
			values.put(DBHelper.COLUMN_COLOR, data.getColorIndex());
			values.put(DBHelper.COLUMN_EDITABLE, data.isChecked());
			values.put(DBHelper.COLUMN_ORDER, data.getSortOrder());
			String[] args = { String.valueOf(data.getId()) };
			// Returns the number of rows changed, so 0 means either that no row has this id or
			// that an exception occurred; the id column itself is never rewritten.
			retInt = helper.database.update(table_name, values,
					DBHelper.COLUMN_ID + " = ?", args);
			setTransactionSuccessful();
		} catch (Exception e) {
			retInt = 0;
		} finally {
			endTransaction();
		}
		return retInt;
	}

	protected long insert(String table_name, ArrayList<DataTodo> data) {
		long retInt = 0;
		SQLiteStatement stmt = null;
		beginTransaction();
		try {
			// Values are bound by position, so their order must follow the column order in
			// DBHelper's create statement: id, name, datetime, color, editable, sort.
			String sql = "INSERT INTO " + table_name
					+ " values (?, ?, ?, ?, ?, ?);";
			// One compiled statement is reused for every item, with new values bound before each
			// executeInsert.
			stmt = helper.database.compileStatement(sql);
			for (int i = 0; i < data.size(); i++) {
				DataTodo item = data.get(i);
				stmt.bindLong(1, item.getId());
				stmt.bindString(2, item.getText());
				stmt.bindLong(3, item.getDatetime());
				stmt.bindLong(4, item.getColorIndex());
				stmt.bindLong(5, item.isChecked() ? 1 : 0);
				stmt.bindLong(6, item.getSortOrder());
				stmt.executeInsert();
			}
			// The whole list shares one transaction, so one failing item rolls back every row. The
			// return is the count of rows stored, so 0 on a failure.
			setTransactionSuccessful();
			retInt = data.size();

		} catch (Exception e) {
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			endTransaction();
		}
		return retInt;
	}

	public long countUpAll() {
		beginTransaction();
		try {
			// Adds 1 to every row's sort value in one statement; the method returns 0 whether or
			// not this succeeds.
			String sql = "UPDATE todoes SET sort = sort + 1;";
			helper.database.execSQL(sql);
			setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			endTransaction();
		}
		return 0;
	}

	protected long maxOrder(String table_name) {
		long retInt = 0;
		// Returns the largest sort value, or 0 when the query throws.
		String sql = "select max(sort) from " + table_name;
		try {
			Cursor c = helper.database.rawQuery(sql, null);
			c.moveToNext();
			retInt = c.getLong(0);
			c.close();

		} catch (Exception e) {
		}
		return retInt;
	}

	protected ArrayList<DataTodo> findAll(String table_name) {
		ArrayList<DataTodo> results = new ArrayList<DataTodo>();
		StringBuilder builder = new StringBuilder();
		builder.append("select * from ");
		builder.append(table_name);
		// Sorting by sort and then _id keeps the order stable when rows share a sort value; for
		// example, ids 4 and 2 that both have sort 0 are listed with id 2 first.
		builder.append(" order by sort ASC,_id ASC;");
		String sql = builder.toString();
		try {
			Cursor c = helper.database.rawQuery(sql, null);
			while (c.moveToNext()) {
				DataTodo data = new DataTodo(c.getLong(0), // id
						c.getString(1), // text
						c.getLong(2), // datetime
						c.getInt(3), // colorIndex
						c.getInt(4), // editable
						c.getLong(5)); // order
				results.add(data);
			}
			c.close();
		} catch (Exception e) {
			// A failure partway through the read returns an empty list rather than a partial one.
			results.clear();
		}
		return results;
	}

	protected ArrayList<DataTodo> search(String table_name, DataTodo dataTodo) {
		ArrayList<DataTodo> results = new ArrayList<DataTodo>();
		StringBuilder builder = new StringBuilder();
		builder.append("select * from ");
		builder.append(table_name);
		// A positive id limits the query to that one row; an id of 0 or less returns every row, in
		// no stated order.
		if (dataTodo.getId() > 0) {
			builder.append(" where ");
			builder.append(DBHelper.COLUMN_ID);
			builder.append(" = '");
			builder.append(dataTodo.getId());
			builder.append("'");
		}

		String sql = builder.toString();
		try {
			Cursor c = helper.database.rawQuery(sql, null);
			while (c.moveToNext()) {
				DataTodo data = new DataTodo(c.getLong(0), // id
						c.getString(1), // text
						c.getLong(2), // datetime
						c.getInt(3), // colorIndex
						c.getInt(4), // editable
						c.getLong(5)); // order
				results.add(data);
			}
			c.close();
		} catch (Exception e) {
			results.clear();
		}
		return results;
	}

}
