/*
 * Persists lists of Part4Info items in the SQLite table "part4". Most column names are private, so
 * other classes can refer to the table only through TABLE_NAME, the key column, ProblemTxID,
 * FK_Catalog_ID and the create statement. insert writes through the BaseDAO instance fetched in
 * the constructor, the static query maps one cursor row back to an object, and delete removes rows
 * without a selection.
 */
package com.lanvatia.elearning.logic.paper.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.Part4Info;

import java.util.List;

public class Part4DBHelper {

	public static final String TABLE_NAME = "part4";

	/**
	 * SQLite fills this autoincrement key because insert never supplies it. query copies it into
	 * set_id.
	 */
	public static final String COLUMN_PID = "p4_id";

	private static final String COLUMN_BACKGROUND_TEXT = "BackgroundText";

	private static final String COLUMN_BACKGROUND_VIDEO = "BackgroundVideo";

	private static final String COLUMN_BACKGROUND_AUDIO = "BackgroundAudio";

	/**
	 * One of the few public column names besides the key and the catalog key. The table declares
	 * it INTEGER, but query reads it back with getString and passes a String to setProblemTxID.
	 */
	public static final String COLUMN_PROBLEM_TXT_ID = "ProblemTxID";

	private static final String COLUMN_PROBLEM_AUDIO = "ProblemAudio";

	private static final String COLUMN_STEM_TEXT = "StemText";

	private static final String COLUMN_STEM_AUDIO = "StemAudio";

	private static final String COLUMN_ANSWER_TEXT = "AnswerText";

	private static final String COLUMN_ANSWER_AUDIO = "AnswerAudio";

	private static final String COLUMN_REFERENCE_ANSWER = "ReferenceAnswer";

	/**
	 * The foreign key references catalog table primary key
	 */
	public static final String COLUMN_FK_CATALOG_ID = "FK_Catalog_ID";

	/**
	 * ProblemTxID is the only INTEGER column apart from the key. The remaining columns,
	 * FK_Catalog_ID among them, are TEXT, so the long catalog key is kept as text.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_PID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_BACKGROUND_TEXT
			+ " TEXT," + COLUMN_BACKGROUND_VIDEO + " TEXT," + COLUMN_BACKGROUND_AUDIO
			+ " TEXT," + COLUMN_PROBLEM_TXT_ID + " INTEGER," + COLUMN_PROBLEM_AUDIO
			+ " TEXT," + COLUMN_STEM_TEXT + " TEXT," + COLUMN_STEM_AUDIO
			+ " TEXT," + COLUMN_ANSWER_TEXT + " TEXT," + COLUMN_ANSWER_AUDIO
			+ " TEXT," + COLUMN_REFERENCE_ANSWER + " TEXT," + COLUMN_FK_CATALOG_ID
			+ " TEXT)";

	private BaseDAO baseDAO;

	public Part4DBHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	/**
	 * Issues one BaseDAO.insert per list element and tags each row with the same fk_catalog. Four
	 * items for catalog 9 give four rows with FK_Catalog_ID 9. An empty list does nothing, and a
	 * null list throws NullPointerException.
	 */
	public void insert(List<Part4Info> part4s, long fk_catalog) {
		for (Part4Info part4 : part4s) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_BACKGROUND_TEXT, part4.getBackgroundText());
			values.put(COLUMN_BACKGROUND_VIDEO, part4.getBackgroundVideo());
			values.put(COLUMN_BACKGROUND_AUDIO, part4.getBackgroundAudio());
			values.put(COLUMN_PROBLEM_TXT_ID, part4.getProblemTxID());
			values.put(COLUMN_PROBLEM_AUDIO, part4.getProblemAudio());
			values.put(COLUMN_STEM_TEXT, part4.getStemText());
			values.put(COLUMN_STEM_AUDIO, part4.getStemAudio());
			values.put(COLUMN_ANSWER_TEXT, part4.getAnswerText());
			values.put(COLUMN_ANSWER_AUDIO, part4.getAnswerAudio());
			values.put(COLUMN_REFERENCE_ANSWER, part4.getReferenceAnswer());
			values.put(COLUMN_FK_CATALOG_ID, fk_catalog);

			baseDAO.insert(TABLE_NAME, values);
		}
	}

	/**
	 * Expects the cursor to be on a row and to expose every column read below. Moving and closing
	 * it stay with the caller. The catalog key is left out of the result.
	 */
	public static Part4Info query(Cursor cursor) {
		Part4Info part4 = new Part4Info();
		part4.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
		part4.setBackgroundText(cursor.getString(cursor.getColumnIndex(COLUMN_BACKGROUND_TEXT)));
		part4.setBackgroundVideo(cursor.getString(cursor.getColumnIndex(COLUMN_BACKGROUND_VIDEO)));
		part4.setBackgroundAudio(cursor.getString(cursor.getColumnIndex(COLUMN_BACKGROUND_AUDIO)));
		part4.setProblemTxID(cursor.getString(cursor.getColumnIndex(COLUMN_PROBLEM_TXT_ID)));
		part4.setProblemAudio(cursor.getString(cursor.getColumnIndex(COLUMN_PROBLEM_AUDIO)));
		part4.setStemText(cursor.getString(cursor.getColumnIndex(COLUMN_STEM_TEXT)));
		part4.setStemAudio(cursor.getString(cursor.getColumnIndex(COLUMN_STEM_AUDIO)));
		part4.setAnswerText(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_TEXT)));
		part4.setAnswerAudio(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_AUDIO)));
		part4.setReferenceAnswer(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE_ANSWER)));

		return part4;
	}

	/**
	 * Sends no where clause and no arguments, so no catalog key restricts which rows it targets.
	 */
	public void delete() {
		baseDAO.delete(TABLE_NAME, null, null);
	}
}
