/*
 * Stores and restores Part2Info questions in the SQLite table "part2". It follows the same flow as
 * the other part helpers. The constructor binds a BaseDAO instance, insert adds a list of
 * questions under one catalog key, the static query turns the current cursor row back into an
 * object, and delete removes rows without a selection.
 */
package com.lanvatia.elearning.logic.paper.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.Part2Info;

import java.util.List;

public class Part2DBHelper {

	public static final String TABLE_NAME = "part2";

	/**
	 * Autoincrement row key that SQLite fills in. It is kept apart from the question's ID column
	 * and handed to set_id when a row is read.
	 */
	public static final String COLUMN_PID = "p2_id";

	/**
	 * question ID
	 */
	public static final String COLUMN_ID = "ID";

	/**
	 * Question information
	 */
	public static final String COLUMN_TEXT = "Text";

	/**
	 * Description
	 */
	public static final String COLUMN_PROBLEM_TEXT = "ProblemText";

	/**
	 * Normal voice
	 */
	public static final String COLUMN_NORMAL_AUDIO = "NormalAudio";

	/**
	 * The question corresponding to the picture
	 */
	public static final String COLUMN_TABLE_IMG = "TableImg";

	/**
	 * A answer
	 */
	public static final String COLUMN_ANSWER1 = "Answer1";

	/**
	 * B answer
	 */
	public static final String COLUMN_ANSWER2 = "Answer2";

	/**
	 * C answer
	 */
	public static final String COLUMN_ANSWER3 = "Answer3";

	/**
	 * Questions
	 */
	public static final String COLUMN_QUESTIONS_TEXT = "QuestionsText";

	/**
	 * Questions recorded audio
	 */
	public static final String COLUMN_QUESTIONS_AUDIO = "QuestionsAudio";

	/**
	 * answer
	 */
	public static final String COLUMN_CURRECT = "Currect";

	/**
	 * The foreign key references catalog table primary key
	 */
	public static final String COLUMN_FK_CATALOG_ID = "FK_Catalog_ID";

	/**
	 * Only ID is declared INTEGER. All other columns, FK_Catalog_ID included, are TEXT, so a
	 * numeric catalog key passed to insert ends up stored as text.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_PID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_ID
			+ " INTEGER," + COLUMN_TEXT + " TEXT," + COLUMN_PROBLEM_TEXT
			+ " TEXT," + COLUMN_NORMAL_AUDIO + " TEXT," + COLUMN_TABLE_IMG
			+ " TEXT," + COLUMN_ANSWER1 + " TEXT," + COLUMN_ANSWER2
			+ " TEXT," + COLUMN_ANSWER3 + " TEXT," + COLUMN_QUESTIONS_TEXT
			+ " TEXT," + COLUMN_QUESTIONS_AUDIO + " TEXT," + COLUMN_CURRECT
			+ " TEXT," + COLUMN_FK_CATALOG_ID + " TEXT)";

	private BaseDAO baseDAO;

	public Part2DBHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	/**
	 * Loops over the list and issues one insert per question, each carrying the same fk_catalog. A
	 * list of two questions for catalog 3 adds two rows tagged 3. The p2_id column is left out, so
	 * SQLite assigns it. A null list throws NullPointerException before anything is written.
	 */
	public void insert(List<Part2Info> part2s, long fk_catalog) {
		for (Part2Info part2 : part2s) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, part2.getId());
			values.put(COLUMN_TEXT, part2.getText());
			values.put(COLUMN_PROBLEM_TEXT, part2.getProblemtext());
			values.put(COLUMN_NORMAL_AUDIO, part2.getNormalAudio());
			values.put(COLUMN_TABLE_IMG, part2.getTableImg());
			values.put(COLUMN_ANSWER1, part2.getAnswer1());
			values.put(COLUMN_ANSWER2, part2.getAnswer2());
			values.put(COLUMN_ANSWER3, part2.getAnswer3());
			values.put(COLUMN_QUESTIONS_TEXT, part2.getQuestionsText());
			values.put(COLUMN_QUESTIONS_AUDIO, part2.getQuestionsAudio());
			values.put(COLUMN_CURRECT, part2.getCurrect());
			values.put(COLUMN_FK_CATALOG_ID, fk_catalog);

			baseDAO.insert(TABLE_NAME, values);
		}
	}

	/**
	 * The cursor must already sit on a row and must contain every column named here, and the
	 * caller keeps ownership of it. ID is read with getString even though the column is INTEGER.
	 * The catalog key is not copied into the result.
	 */
	public static Part2Info query(Cursor cursor) {
		Part2Info part2 = new Part2Info();
		part2.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_PID)));
		part2.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
		part2.setText(cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)));
		part2.setProblemtext(cursor.getString(cursor.getColumnIndex(COLUMN_PROBLEM_TEXT)));
		part2.setNormalAudio(cursor.getString(cursor.getColumnIndex(COLUMN_NORMAL_AUDIO)));
		part2.setTableImg(cursor.getString(cursor.getColumnIndex(COLUMN_TABLE_IMG)));
		part2.setAnswer1(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER1)));
		part2.setAnswer2(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER2)));
		part2.setAnswer3(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER3)));
		part2.setQuestionsText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTIONS_TEXT)));
		part2.setQuestionsAudio(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTIONS_AUDIO)));
		part2.setCurrect(cursor.getString(cursor.getColumnIndex(COLUMN_CURRECT)));

		return part2;
	}

	/**
	 * Called without a where clause or arguments, so no catalog key limits which rows it targets.
	 */
	public void delete() {
		baseDAO.delete(TABLE_NAME, null, null);
	}
}
