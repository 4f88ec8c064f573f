/*
 * Maps Part1Info question objects to and from the SQLite table "part1". TABLE_CREATE_SQL defines
 * the schema. insert writes one row per object under a shared catalog key through the BaseDAO
 * instance, and delete clears rows through the same instance. The static query rebuilds one object
 * from the current row of a cursor. All of them use the same column constants, so the schema, the
 * writer and the reader stay in step only as long as those constants match.
 */
package com.lanvatia.elearning.logic.paper.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.Part1Info;

import java.util.List;

public class Part1DBHelper {

	public static final String TABLE_NAME = "part1";

	/**
	 * Surrogate key column. insert never sets it, so SQLite assigns each new row the next value,
	 * and query reads it into set_id, separately from the question's own ID.
	 */
	public static final String COLUMN_PID = "p1_id";

	/**
	 * question ID
	 */
	public static final String COLUMN_ID = "ID";

	/**
	 * Question information
	 */
	public static final String COLUMN_TEXT = "Text";

	/**
	 * Normal voice
	 */
	public static final String COLUMN_NORMAL_AUDIO = "NormalAudio";

	/**
	 * question
	 */
	public static final String COLUMN_QUESTION = "Question";

	/**
	 * A option text
	 */
	public static final String COLUMN_AITEM_TEXT = "AitemText";

	/**
	 * B option text
	 */
	public static final String COLUMN_BITEM_TEXT = "BitemText";

	/**
	 * C option text
	 */
	public static final String COLUMN_CITEM_TEXT = "CitemText";

	/**
	 * A option picture
	 */
	public static final String COLUMN_AITEM_IMG = "AitemImg";

	/**
	 * B option picture
	 */
	public static final String COLUMN_BITEM_IMG = "BitemImg";

	/**
	 * C option pictures
	 */
	public static final String COLUMN_CITEM_IMG = "CitemImg";

	/**
	 * Standard Answers
	 */
	public static final String COLUMN_CURRECT = "Currect";

	/**
	 * Title audio
	 */
	public static final String COLUMN_TITLE_AUDIO = "TitleAudio";

	/**
	 * The foreign key references catalog table primary key
	 */
	public static final String COLUMN_FK_CATALOG_ID = "FK_Catalog_ID";

	/**
	 * ID is INTEGER, and every other column, including FK_Catalog_ID, is TEXT. The long catalog
	 * key passed to insert is therefore stored as text, for example 42 as '42'.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_PID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_ID
			+ " INTEGER," + COLUMN_TEXT + " TEXT," + COLUMN_NORMAL_AUDIO
			+ " TEXT," + COLUMN_QUESTION + " TEXT," + COLUMN_AITEM_TEXT
			+ " TEXT," + COLUMN_BITEM_TEXT + " TEXT," + COLUMN_CITEM_TEXT
			+ " TEXT," + COLUMN_AITEM_IMG + " TEXT," + COLUMN_BITEM_IMG
			+ " TEXT," + COLUMN_CITEM_IMG + " TEXT," + COLUMN_CURRECT
			+ " TEXT," + COLUMN_TITLE_AUDIO + " TEXT," + COLUMN_FK_CATALOG_ID
			+ " TEXT)";

	/**
	 * Fetched once in the constructor and used by insert and delete. The static query never
	 * touches it.
	 */
	private BaseDAO baseDAO;

	public Part1DBHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	/**
	 * Makes one BaseDAO.insert call per element, and every row gets the same fk_catalog. For three
	 * questions and fk_catalog 7, this gives three rows whose FK_Catalog_ID is 7. An empty list
	 * writes nothing, and a null list throws NullPointerException.
	 */
	public void insert(List<Part1Info> part1s, long fk_catalog) {
		for (Part1Info part1 : part1s) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, part1.getId());
			values.put(COLUMN_TEXT, part1.getText());
			values.put(COLUMN_NORMAL_AUDIO, part1.getNormalAudio());
			values.put(COLUMN_QUESTION, part1.getQuestion());
			values.put(COLUMN_AITEM_TEXT, part1.getAitemText());
			values.put(COLUMN_BITEM_TEXT, part1.getBitemText());
			values.put(COLUMN_CITEM_TEXT, part1.getCitemText());
			values.put(COLUMN_AITEM_IMG, part1.getAitemImg());
			values.put(COLUMN_BITEM_IMG, part1.getBitemImg());
			values.put(COLUMN_CITEM_IMG, part1.getCitemImg());
			values.put(COLUMN_CURRECT, part1.getCurrect());
			values.put(COLUMN_TITLE_AUDIO, part1.getTitleAudio());
			values.put(COLUMN_FK_CATALOG_ID, fk_catalog);

			baseDAO.insert(TABLE_NAME, values);
		}
	}

	/**
	 * Reads whatever row the cursor points at, so the caller must first move the cursor onto a row
	 * and still owns closing it. The cursor must carry every column read below. FK_Catalog_ID is
	 * not read, so the result holds no catalog key.
	 */
	public static Part1Info query(Cursor cursor) {
		Part1Info part1 = new Part1Info();
		part1.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
		part1.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
		part1.setText(cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)));

		part1.setNormalAudio(cursor.getString(cursor.getColumnIndex(COLUMN_NORMAL_AUDIO)));
		part1.setQuestion(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION)));
		part1.setAitemText(cursor.getString(cursor.getColumnIndex(COLUMN_AITEM_TEXT)));
		part1.setBitemText(cursor.getString(cursor.getColumnIndex(COLUMN_BITEM_TEXT)));
		part1.setCitemText(cursor.getString(cursor.getColumnIndex(COLUMN_CITEM_TEXT)));
		part1.setAitemImg(cursor.getString(cursor.getColumnIndex(COLUMN_AITEM_IMG)));
		part1.setBitemImg(cursor.getString(cursor.getColumnIndex(COLUMN_BITEM_IMG)));
		part1.setCitemImg(cursor.getString(cursor.getColumnIndex(COLUMN_CITEM_IMG)));
		part1.setCurrect(cursor.getString(cursor.getColumnIndex(COLUMN_CURRECT)));
		part1.setTitleAudio(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_AUDIO)));
		return part1;
	}

	/**
	 * No where clause and no arguments are passed, so, unlike insert, the call is not narrowed to
	 * one catalog key.
	 */
	public void delete() {
		baseDAO.delete(TABLE_NAME, null, null);
	}
}
