/*
 * Keeps one row per paper set in the "outline" table (name, file path and an integer flag), and
 * assembles a full OutlineInfo by joining it with the catalog table and five part tables. insert
 * upserts by the paper-set string, checking isExistId first. The variadic query runs one join per
 * part table, reuses CatalogInfo objects across rows, and sends part rows into lists or single
 * objects by each catalog's common title. query() lists paper sets with flag 0, while
 * CatalogDBHelper.computeOralCount counts those with flag 1.
 */
package com.lanvatia.elearning.logic.paper.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;

import java.util.ArrayList;
import java.util.List;

public class OutlineDBHelper {

	public static final String TABLE_NAME = "outline";

	public static final String COLUMN_PAPER_SET = "PaperSet";

	public static final String COLUMN_PAPER_NAME = "PaperName";

	public static final String COLUMN_PAPER_FILEPATH = "FilePath";

	public static final String COLUMN_FLAG = "P_Flag";

	/**
	 * The table has no key or unique constraint on PaperSet, so one row per paper set depends on
	 * writes going through insert.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_PAPER_SET + " TEXT," + COLUMN_PAPER_NAME
			+ " TEXT," + COLUMN_PAPER_FILEPATH + " TEXT," + COLUMN_FLAG
			+ " INTEGER)";

	private BaseDAO baseDAO = BaseDAO.getInstance();

	/**
	 * Check-then-write: an existing paper set gets its name, path and flag overwritten, otherwise
	 * a new row is added.
	 */
	public void insert(OutlineInfo outlineInfo, int flag) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PAPER_SET, outlineInfo.getPaperSet());
		values.put(COLUMN_PAPER_NAME, outlineInfo.getPaperName());
		values.put(COLUMN_PAPER_FILEPATH, outlineInfo.getFilePath());
		values.put(COLUMN_FLAG, flag);
		if (isExistId(outlineInfo.getPaperSet()))
			baseDAO.update(TABLE_NAME, values, COLUMN_PAPER_SET + "=?",
					new String[] { outlineInfo.getPaperSet() });
		else
			baseDAO.insert(TABLE_NAME, values);
	}

	/**
	 * Removes outline rows for paperSet and its "Oral-" counterpart, e.g. "A" and "Oral-A".
	 * Catalog rows are handled separately by CatalogDBHelper.delete.
	 */
	public void delete(String paperSet) {
		baseDAO.delete(TABLE_NAME, COLUMN_PAPER_SET + "=? OR "
				+ COLUMN_PAPER_SET + "=?", new String[] { paperSet,
				"Oral-" + paperSet });
	}

	/**
	 * Returns the paper sets whose flag is 0, in the order SQLite yields them. An empty result
	 * gives an empty list.
	 */
	public List<String> query() {
		List<String> ids = new ArrayList<String>();
		Cursor result = baseDAO.query(TABLE_NAME,
				new String[] { COLUMN_PAPER_SET }, COLUMN_FLAG + "=?",
				new String[] { String.valueOf(0) }, null, null, null);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			ids.add(result.getString(0));
			result.moveToNext();
		}
		result.close();
		return ids;
	}

	/**
	 * Maps only the three outline columns of the current row. The variadic query uses it to seed
	 * the result from the first joined row.
	 */
	public static OutlineInfo query(Cursor cursor) {
		OutlineInfo outlineInfo = new OutlineInfo();
		outlineInfo.setPaperSet(cursor.getString(cursor
				.getColumnIndex(COLUMN_PAPER_SET)));
		outlineInfo.setPaperName(cursor.getString(cursor
				.getColumnIndex(COLUMN_PAPER_NAME)));
		outlineInfo.setFilePath(cursor.getString(cursor
				.getColumnIndex(COLUMN_PAPER_FILEPATH)));
		return outlineInfo;
	}

	/**
	 * Looks up one paper set by exact match and marks the result as downloaded, because it was
	 * found in the local table. Returns null when no row matches, and closes the cursor on both
	 * paths.
	 */
	public OutlineInfo queryFreePaper(String id) {
		Cursor cursor = baseDAO.query(TABLE_NAME, null, COLUMN_PAPER_SET + "=?",
				new String[] { id }, null, null, null);
		try {
			if (cursor.moveToNext()) {
				OutlineInfo outlineInfo = new OutlineInfo();
				outlineInfo.setPaperSet(cursor.getString(cursor
						.getColumnIndex(COLUMN_PAPER_SET)));
				outlineInfo.setPaperName(cursor.getString(cursor
						.getColumnIndex(COLUMN_PAPER_NAME)));
				outlineInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex(COLUMN_PAPER_FILEPATH)));
				outlineInfo.setDownload(true);
				return outlineInfo;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return null;
	}

	/**
	 * True when at least one row has this paper set; insert uses it to choose update over insert.
	 */
	public boolean isExistId(String id) {
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME,
					new String[] { COLUMN_PAPER_SET }, COLUMN_PAPER_SET
							+ "=?", new String[] { id }, null, null, null);
			return cursor.getCount() > 0;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	// With several paper sets, the i-th part is read from the i-th paper set
	@SuppressWarnings("unchecked")
	public OutlineInfo query(String... paperSet) {
		//初始化教程信息
		OutlineInfo outlineInfo = null;
		// One shared list per grouped part: catalogs, and parts one, two and four. Every catalog
		// of the same part type points at the same list, so rows from different catalogs of that
		// part end up together.
		List<CatalogInfo> catalogInfos = new ArrayList<CatalogInfo>();
		List<Part1Info> part1Infos = new ArrayList<Part1Info>();
		List<Part2Info> part2Infos = new ArrayList<Part2Info>();
		List<Part4Info> part4Infos = new ArrayList<Part4Info>();

		// Each part query joins outline, catalog and partN on catalog foreign key = PaperSet and
		// partN.FK_Catalog_ID = catalog _id, filtered by one paper set. Parts one and two are
		// ordered by catalog id, then ID.
		String part1Sql = new StringBuffer("SELECT o1.*,c1.*,p1.* FROM ")
				.append(OutlineDBHelper.TABLE_NAME)
				.append(" o1,")
				.append(CatalogDBHelper.TABLE_NAME)
				.append(" c1,")
				.append("part1")
				.append(" p1 ")
				.append("WHERE c1." + CatalogDBHelper.COLUMN_FK_PAPER_SET)
				.append("=o1." + OutlineDBHelper.COLUMN_PAPER_SET)
				.append(" AND ")
				.append("p1.FK_Catalog_ID")
				.append("=c1." + CatalogDBHelper.COLUMN_ID)
				.append(" AND ")
				.append("o1." + OutlineDBHelper.COLUMN_PAPER_SET
						+ "=? ")
				.append("ORDER BY " + CatalogDBHelper.COLUMN_ID + " ASC,")
				.append("ID ASC").toString();
		String part2Sql = new StringBuffer("SELECT o1.*,c1.*,p2.* FROM ")
				.append(OutlineDBHelper.TABLE_NAME)
				.append(" o1,")
				.append(CatalogDBHelper.TABLE_NAME)
				.append(" c1,")
				.append("part2")
				.append(" p2 ")
				.append("WHERE c1." + CatalogDBHelper.COLUMN_FK_PAPER_SET)
				.append("=o1." + OutlineDBHelper.COLUMN_PAPER_SET)
				.append(" AND ")
				.append("p2.FK_Catalog_ID")
				.append("=c1." + CatalogDBHelper.COLUMN_ID)
				.append(" AND ")
				.append("o1." + OutlineDBHelper.COLUMN_PAPER_SET + "=? ")
				.append("ORDER BY " + CatalogDBHelper.COLUMN_ID + " ASC,")
				.append("ID ASC").toString();

		// Parts three and five have no ORDER BY; each catalog keeps a single object from them,
		// taken from the last row read.
		String part3Sql = new StringBuffer("SELECT o1.*,c1.*,p3.* FROM ")
				.append(OutlineDBHelper.TABLE_NAME)
				.append(" o1,")
				.append(CatalogDBHelper.TABLE_NAME)
				.append(" c1,")
				.append("part3")
				.append(" p3 ")
				.append("WHERE c1." + CatalogDBHelper.COLUMN_FK_PAPER_SET)
				.append("=o1." + OutlineDBHelper.COLUMN_PAPER_SET)
				.append(" AND ")
				.append("p3.FK_Catalog_ID")
				.append("=c1." + CatalogDBHelper.COLUMN_ID)
				.append(" AND ")
				.append("o1." + OutlineDBHelper.COLUMN_PAPER_SET + "=?")
				.toString();
		// Part four orders by catalog id, then ProblemTxID.
		String part4Sql = new StringBuffer("SELECT o1.*,c1.*,p4.* FROM ")
				.append(OutlineDBHelper.TABLE_NAME)
				.append(" o1,")
				.append(CatalogDBHelper.TABLE_NAME)
				.append(" c1,")
				.append("part4")
				.append(" p4 ")
				.append("WHERE c1." + CatalogDBHelper.COLUMN_FK_PAPER_SET)
				.append("=o1." + OutlineDBHelper.COLUMN_PAPER_SET)
				.append(" AND ")
				.append("p4.FK_Catalog_ID")
				.append("=c1." + CatalogDBHelper.COLUMN_ID)
				.append(" AND ")
				.append("o1." + OutlineDBHelper.COLUMN_PAPER_SET
						+ "=? ")
				.append("ORDER BY " + CatalogDBHelper.COLUMN_ID + " ASC,")
				.append("ProblemTxID ASC").toString();
		String part5Sql = new StringBuffer("SELECT o1.*,c1.*,p5.* FROM ")
				.append(OutlineDBHelper.TABLE_NAME)
				.append(" o1,")
				.append(CatalogDBHelper.TABLE_NAME)
				.append(" c1,")
				.append("part5")
				.append(" p5 ")
				.append("WHERE c1." + CatalogDBHelper.COLUMN_FK_PAPER_SET)
				.append("=o1." + OutlineDBHelper.COLUMN_PAPER_SET)
				.append(" AND ")
				.append("p5.FK_Catalog_ID")
				.append("=c1." + CatalogDBHelper.COLUMN_ID)
				.append(" AND ")
				.append("o1." + OutlineDBHelper.COLUMN_PAPER_SET + "=?")
				.toString();
		String[] sqls = { part1Sql, part2Sql, part3Sql, part4Sql, part5Sql };
		// Queries run in the fixed order part1 to part5, so the outline fields come from the first
		// part table that returns rows.
		for (int i = 0; i < sqls.length; i++) {
			String sql = sqls[i];
			Cursor cursor = null;
			try {
				// Pass either one paper set, used for all five queries, or at least five. Any
				// other count, including zero, throws ArrayIndexOutOfBoundsException.
				cursor = baseDAO.rawQuery(
						sql,
						new String[] { paperSet.length == 1 ? paperSet[0]
								: paperSet[i] });
				while (cursor.moveToNext()) {
					if (outlineInfo == null) {
						outlineInfo = query(cursor);
						// With several paper sets, the result's PaperSet is their join with "&":
						// ("A","B","C","D","E") gives "A&B&C&D&E".
						if (paperSet.length != 1) {
							StringBuilder paperSets = new StringBuilder();
							for (int j = 0; j < paperSet.length; j++) {
								if (j != paperSet.length - 1)
									paperSets.append(paperSet[j] + "&");
								else
									paperSets.append(paperSet[j]);
							}
							outlineInfo.setPaperSet(paperSets.toString());
						}
						// The catalog list is attached now and filled afterwards, so catalogs from
						// later rows still appear in it.
						outlineInfo.setCatalogInfos(catalogInfos);
					}
					CatalogInfo catalogInfo = CatalogDBHelper.query(cursor);
					// Rows repeat a catalog once per part row. contains and indexOf use
					// CatalogInfo's equals, and on a match the stored instance is used, so its
					// part data keeps accumulating.
					if (catalogInfos.contains(catalogInfo)) {
						int index = catalogInfos.indexOf(catalogInfo);
						catalogInfo = catalogInfos.get(index);
					} else {
						catalogInfos.add(catalogInfo);
						// Only new catalogs get a part list, and only for the titles paired with
						// Part1, Part2 and Part4DBHelper below. A null common title would throw
						// here.
						if (catalogInfo.getCommonTitle().equals("第一部分"))
							catalogInfo.setPartObj(part1Infos);
						else if (catalogInfo.getCommonTitle().equals("第二部分"))
							catalogInfo.setPartObj(part2Infos);
						else if (catalogInfo.getCommonTitle().equals("第四部分"))
							catalogInfo.setPartObj(part4Infos);
					}
					// For parts three and five, the catalog's part object is replaced on every
					// row, so the last row wins. A title matching none of the five strings leaves
					// the catalog without part data.
					if (catalogInfo.getCommonTitle().equals("第一部分")) {
						Part1Info part1Info = Part1DBHelper.query(cursor);
						part1Infos.add(part1Info);
					} else if (catalogInfo.getCommonTitle().equals("第二部分")) {
						Part2Info part2Info = Part2DBHelper.query(cursor);
						part2Infos.add(part2Info);
					} else if (catalogInfo.getCommonTitle().equals("第三部分")) {
						Part3Info part3Info = Part3DBHelper.query(cursor);
						catalogInfo.setPartObj(part3Info);
					} else if (catalogInfo.getCommonTitle().equals("第四部分")) {
						Part4Info part4Info = Part4DBHelper.query(cursor);
						part4Infos.add(part4Info);
					} else if (catalogInfo.getCommonTitle().equals("第五部分")) {
						Part5Info part5Info = Part5DBHelper.query(cursor);
						catalogInfo.setPartObj(part5Info);
					}

				}
			} finally {
				if (cursor != null)
					cursor.close();
			}

		}
		// Null when none of the five queries returns a row.
		return outlineInfo;
	}

	/**
	 * Clears only the outline table; catalog and part rows stay.
	 */
	public void deleteAll() {
		baseDAO.delete(TABLE_NAME, null, null);
	}
}
