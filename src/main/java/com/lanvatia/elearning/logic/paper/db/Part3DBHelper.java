/*
 * Keeps Part3Info records in the SQLite table "part3". Unlike the list-based part helpers, insert
 * here writes exactly one object per call under a catalog key. The static query rebuilds a record
 * from the current cursor row, and delete runs without a selection through the same BaseDAO
 * instance.
 */
package com.lanvatia.elearning.logic.paper.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.Part3Info;

public class Part3DBHelper {

	public static final String TABLE_NAME = "part3";

	public static final String COLUMN_PID = "p3_id";

	public static final String COLUMN_ARTICLE_TEXT = "ArticleText";

	public static final String COLUMN_REFERENCE_ANSWER = "ReferenceAnswer";

	public static final String COLUMN_VIDEO = "Video";

	public static final String COLUMN_READ_AUDIO = "ReadAudio";

	public static final String COLUMN_ANSWER_AUDIO = "AnswerAudio";

	/**
	 * The foreign key references catalog table primary key
	 */
	public static final String COLUMN_FK_CATALOG_ID = "FK_Catalog_ID";

	/**
	 * Every column except the autoincrement key is TEXT, so the long catalog key is stored as
	 * text.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_PID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_ARTICLE_TEXT
			+ " TEXT," + COLUMN_REFERENCE_ANSWER + " TEXT," + COLUMN_VIDEO
			+ " TEXT," + COLUMN_READ_AUDIO + " TEXT," + COLUMN_ANSWER_AUDIO
			+ " TEXT," + COLUMN_FK_CATALOG_ID + " TEXT)";

	private BaseDAO baseDAO;

	public Part3DBHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	/**
	 * Writes a single row. Calling it twice for the same catalog adds two rows, since nothing here
	 * checks for an existing one.
	 */
	public void insert(Part3Info part3, long fk_catalog) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ARTICLE_TEXT, part3.getArticleText());
		values.put(COLUMN_REFERENCE_ANSWER, part3.getReferenceAnswer());
		values.put(COLUMN_VIDEO, part3.getVideo());
		values.put(COLUMN_READ_AUDIO, part3.getReadAudio());
		values.put(COLUMN_ANSWER_AUDIO, part3.getAnswerAudio());
		values.put(COLUMN_FK_CATALOG_ID, fk_catalog);

		baseDAO.insert(TABLE_NAME, values);
	}

	/**
	 * Reads the cursor's current row, which the caller must have positioned and must close.
	 * FK_Catalog_ID is not read back.
	 */
	public static Part3Info query(Cursor cursor) {
		Part3Info part3 = new Part3Info();
		part3.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
		part3.setArticleText(cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_TEXT)));
		part3.setReferenceAnswer(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE_ANSWER)));
		part3.setVideo(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO)));
		part3.setReadAudio(cursor.getString(cursor.getColumnIndex(COLUMN_READ_AUDIO)));
		part3.setAnswerAudio(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_AUDIO)));

		return part3;
	}

	public void delete() {
		baseDAO.delete(TABLE_NAME, null, null);
	}
}
