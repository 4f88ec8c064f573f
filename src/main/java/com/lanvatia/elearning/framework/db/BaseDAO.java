/*
 * Keeps one SQLiteOpenHelper over elearning.db and gives the DB helpers thin insert, update,
 * delete and query calls on it. The first call that opens the database creates the file and runs
 * onCreate, which builds the tables. getInstance needs AppDroid.onCreate to have run first,
 * because the constructor passes AppDroid's instance as the Context.
 */
package com.lanvatia.elearning.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.paper.db.CatalogDBHelper;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.db.Part1DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part2DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part3DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part4DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part5DBHelper;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;

import java.util.List;

/**
 * The app's one SQLite database. Creating it runs every DB helper's TABLE_CREATE_SQL.
 */
public class BaseDAO extends SQLiteOpenHelper {
	private static final String DB_NAME = "elearning.db";
	private static final int DB_VERSION = 1;
	private static BaseDAO instance;

	private BaseDAO() {
		super(AppDroid.getInstance(), DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that two threads calling at the same time still share one helper and one
	 * connection.
	 */
	public static synchronized BaseDAO getInstance() {
		if (instance == null) {
			instance = new BaseDAO();
		}
		return instance;
	}

	/**
	 * Runs only when the database file is first created, so installs that already have the file do
	 * not get tables added here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(UserInfoDBHelper.TABLE_CREATE_SQL);
		db.execSQL(OutlineDBHelper.TABLE_CREATE_SQL);
		db.execSQL(CatalogDBHelper.TABLE_CREATE_SQL);
		db.execSQL(Part1DBHelper.TABLE_CREATE_SQL);
		db.execSQL(Part2DBHelper.TABLE_CREATE_SQL);
		db.execSQL(Part3DBHelper.TABLE_CREATE_SQL);
		db.execSQL(Part4DBHelper.TABLE_CREATE_SQL);
		db.execSQL(Part5DBHelper.TABLE_CREATE_SQL);
		db.execSQL(AnswerRecordDBHelper.TABLE_CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * All rows go into one transaction. If any insert returns -1, the method returns false before
	 * setTransactionSuccessful, and endTransaction rolls back every row of the batch. For three
	 * rows where the second fails, the first is undone too and nothing is written.
	 */
	public boolean batchInsert(String table, List<ContentValues> rows) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues values : rows) {
				if (db.insert(table, null, values) == -1) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * The returned Cursor belongs to the caller, who must close it.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}
}
