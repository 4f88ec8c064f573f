/*
 * Stores the catalog rows of each paper set in the "catalog" table, linked to the outline table by
 * a text column that holds the paper-set string. insert replaces all rows of one paper set. The
 * static cursor mapper is reused by OutlineDBHelper's joined queries, and computeOralCount joins
 * against the outline table's flag column.
 */
package com.lanvatia.elearning.logic.paper.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;

import java.util.List;

public class CatalogDBHelper {

	public static final String TABLE_NAME = "catalog";

	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_COMMON_TITLE = "CommonTitle";

	public static final String COLUMN_QUESTION_TITLE = "QuestionTitle";

	public static final String COLUMN_QUESTION_DESCRIPTION = "QuestionDescription";

	public static final String COLUMN_AUDIO = "Audio";

	/**
	 * The column is FK_Outline_ID and holds the outline's PaperSet value, which every join and
	 * delete here matches on.
	 */
	public static final String COLUMN_FK_PAPER_SET = "FK_Outline_ID";

	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_COMMON_TITLE + " TEXT," + COLUMN_QUESTION_TITLE + " TEXT,"
			+ COLUMN_QUESTION_DESCRIPTION + " TEXT," + COLUMN_AUDIO
			+ " TEXT," + COLUMN_FK_PAPER_SET + " TEXT)";

	private BaseDAO baseDAO = BaseDAO.getInstance();

	/**
	 * Replaces rather than appends: all rows of fk_outline are deleted first, so calling twice
	 * with the same list leaves one copy, and an empty list just clears that paper set. Each
	 * generated row id is written back into its CatalogInfo, the id that part tables join on
	 * through FK_Catalog_ID.
	 */
	public void insert(List<CatalogInfo> catalogInfos, String fk_outline) {
		baseDAO.delete(TABLE_NAME, COLUMN_FK_PAPER_SET + "=?",
				new String[] { fk_outline });
		for (CatalogInfo catalogInfo : catalogInfos) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_COMMON_TITLE, catalogInfo.getCommonTitle());
			values.put(COLUMN_QUESTION_TITLE, catalogInfo.getQuestionTitle());
			values.put(COLUMN_QUESTION_DESCRIPTION,
					catalogInfo.getQuestionDesc());
			values.put(COLUMN_AUDIO, catalogInfo.getAudio());
			values.put(COLUMN_FK_PAPER_SET, fk_outline);
			long catalogId = baseDAO.insert(TABLE_NAME, values);
			catalogInfo.set_id(catalogId);
		}
	}

	/**
	 * Maps the cursor's current row without moving it, and does not read the foreign key. It looks
	 * columns up by name, so it also works on the joined cursors from OutlineDBHelper.query.
	 */
	public static CatalogInfo query(Cursor cursor) {
		CatalogInfo catalogInfo = new CatalogInfo();
		catalogInfo.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
		catalogInfo.setCommonTitle(cursor.getString(cursor
				.getColumnIndex(COLUMN_COMMON_TITLE)));
		catalogInfo.setQuestionTitle(cursor.getString(cursor
				.getColumnIndex(COLUMN_QUESTION_TITLE)));
		catalogInfo.setQuestionDesc(cursor.getString(cursor
				.getColumnIndex(COLUMN_QUESTION_DESCRIPTION)));
		catalogInfo.setAudio(cursor.getString(cursor
				.getColumnIndex(COLUMN_AUDIO)));
		return catalogInfo;
	}

	// Removes the entries of the paper set and of its "Oral-" counterpart
	public void delete(String paperSet) {
		// For example, delete("A") removes rows whose foreign key is "A" or "Oral-A". Outline rows
		// are not touched.
		baseDAO.delete(TABLE_NAME, COLUMN_FK_PAPER_SET + "=? OR "
				+ COLUMN_FK_PAPER_SET + "=?", new String[] { paperSet,
				"Oral-" + paperSet });
	}

	/**
	 * Counts catalog rows whose paper set has an outline row with P_Flag 1. COUNT always yields
	 * one row, so 0 comes back when nothing matches.
	 */
	public int computeOralCount() {
		int count = 0;
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT COUNT(").append(COLUMN_ID)
				.append(") AS ORAL_COUNT FROM ").append(TABLE_NAME)
				.append(" WHERE ").append(COLUMN_FK_PAPER_SET).append(" IN(")
				.append("SELECT ").append(OutlineDBHelper.COLUMN_PAPER_SET)
				.append(" FROM ").append(OutlineDBHelper.TABLE_NAME)
				.append(" WHERE ").append(OutlineDBHelper.COLUMN_FLAG)
				.append("=?)");
		Cursor cursor = null;
		try {
			cursor = baseDAO.rawQuery(sqlBuilder.toString(),
					new String[] { String.valueOf(1) });
			if (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("ORAL_COUNT"));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	/**
	 * Clears every catalog row. Outline and part rows stay as they are.
	 */
	public void deleteAll() {
		baseDAO.delete(TABLE_NAME, null, null);
	}
}
