/*
 * Saves and loads Part5Info records in the SQLite table "part5". As in Part3DBHelper, insert takes
 * one object rather than a list, tags it with a catalog key and hands it to the BaseDAO instance
 * fetched in the constructor. The static query maps the cursor's current row to a new object, and
 * delete runs through the same instance with no selection. Unlike Part4DBHelper, every column name
 * here is public.
 */
package com.lanvatia.elearning.logic.paper.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.Part5Info;

public class Part5DBHelper {

	public static final String TABLE_NAME = "part5";

	/**
	 * Autoincrement key assigned by SQLite when insert adds a row, and returned through set_id by
	 * query.
	 */
	public static final String COLUMN_PID = "p5_id";

	public static final String COLUMN_BACKGROUND_TEXT = "BackgroundText";

	public static final String COLUMN_BACKGROUND_VIDEO = "BackgroundVideo";

	public static final String COLUMN_BACKGROUND_AUDIO = "BackgroundAudio";

	public static final String COLUMN_STEM_TEXT = "StemText";

	public static final String COLUMN_STEM_AUDIO = "StemAudio";

	public static final String COLUMN_KEYPOINTS_TEXT = "KeypointsText";

	public static final String COLUMN_ANSWER_TEXT = "AnswerText";

	public static final String COLUMN_ANSWER_AUDIO = "AnswerAudio";

	public static final String COLUMN_REFERENCE_ANSWER = "ReferenceAnswer";

	/**
	 * The foreign key references catalog table primary key
	 */
	public static final String COLUMN_FK_CATALOG_ID = "FK_Catalog_ID";

	/**
	 * All columns apart from the key are TEXT, so the long catalog key passed to insert is stored
	 * in its text form, for example 5 as '5'.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_PID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_BACKGROUND_TEXT
			+ " TEXT," + COLUMN_BACKGROUND_VIDEO + " TEXT," + COLUMN_BACKGROUND_AUDIO
			+ " TEXT," + COLUMN_STEM_TEXT + " TEXT," + COLUMN_STEM_AUDIO
			+ " TEXT," + COLUMN_KEYPOINTS_TEXT + " TEXT," + COLUMN_ANSWER_TEXT
			+ " TEXT," + COLUMN_ANSWER_AUDIO + " TEXT," + COLUMN_REFERENCE_ANSWER
			+ " TEXT," + COLUMN_FK_CATALOG_ID + " TEXT)";

	private BaseDAO baseDAO;

	public Part5DBHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	/**
	 * Adds exactly one row per call. Repeating the call for the same catalog adds another row
	 * rather than replacing the first.
	 */
	public void insert(Part5Info part5, long fk_catalog) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_BACKGROUND_TEXT, part5.getBackgroundText());
		values.put(COLUMN_BACKGROUND_VIDEO, part5.getBackgroundVideo());
		values.put(COLUMN_BACKGROUND_AUDIO, part5.getBackgroundAudio());
		values.put(COLUMN_STEM_TEXT, part5.getStemText());
		values.put(COLUMN_STEM_AUDIO, part5.getStemAudio());
		values.put(COLUMN_KEYPOINTS_TEXT, part5.getKeypointsText());
		values.put(COLUMN_ANSWER_TEXT, part5.getAnswerText());
		values.put(COLUMN_ANSWER_AUDIO, part5.getAnswerAudio());
		values.put(COLUMN_REFERENCE_ANSWER, part5.getReferenceAnswer());
		values.put(COLUMN_FK_CATALOG_ID, fk_catalog);
		baseDAO.insert(TABLE_NAME, values);
	}

	/**
	 * Reads the row the cursor currently points at. The caller must position the cursor first and
	 * still owns closing it. FK_Catalog_ID is not copied into the result.
	 */
	public static Part5Info query(Cursor cursor) {
		Part5Info part5 = new Part5Info();
		part5.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
		part5.setBackgroundText(cursor.getString(cursor.getColumnIndex(COLUMN_BACKGROUND_TEXT)));
		part5.setBackgroundVideo(cursor.getString(cursor.getColumnIndex(COLUMN_BACKGROUND_VIDEO)));
		part5.setBackgroundAudio(cursor.getString(cursor.getColumnIndex(COLUMN_BACKGROUND_AUDIO)));
		part5.setStemText(cursor.getString(cursor.getColumnIndex(COLUMN_STEM_TEXT)));
		part5.setStemAudio(cursor.getString(cursor.getColumnIndex(COLUMN_STEM_AUDIO)));
		part5.setKeypointsText(cursor.getString(cursor.getColumnIndex(COLUMN_KEYPOINTS_TEXT)));
		part5.setAnswerText(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_TEXT)));
		part5.setAnswerAudio(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_AUDIO)));
		part5.setReferenceAnswer(cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE_ANSWER)));
		return part5;
	}

	/**
	 * Carries no where clause or arguments, so it is not narrowed to one catalog key.
	 */
	public void delete() {
		baseDAO.delete(TABLE_NAME, null, null);
	}

}
