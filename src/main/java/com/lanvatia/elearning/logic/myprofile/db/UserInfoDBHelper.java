/*
 * Stores user profiles in the user_info SQLite table through the shared BaseDAO. insert updates
 * the row with the same id or adds a new one, updatePayStatus changes only the payment column, and
 * query and findByLastLoginTime map a row back into a UserInfo. Both branches of insert stamp
 * lastLoginTime with the current time, so findByLastLoginTime returns the user saved most
 * recently. Every cursor is closed in a finally block, including when mapping throws.
 */
package com.lanvatia.elearning.logic.myprofile.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;

public class UserInfoDBHelper {

    /**
     * Public so that TABLE_CREATE_SQL and code outside this class can refer to the table and these
     * columns.
     */
    public static final String TABLE_NAME = "user_info";

    public static final String COLUMN_ISEDU = "isEdu";
    public static final String COLUMN_APPTOKEN = "appToken";
    public static final String COLUMN_ISNEW = "isNew";
    public static final String COLUMN_GRADE = "grade";
    /**
     * 用户id
     */
    private static final String COLUMN_ID = "id";
    /**
     * 用户名
     */
    private static final String COLUMN_USER_NAME = "userName";
    /**
     * 用户手机号
     */
    private static final String COLUMN_TEL = "tel";
    /**
     * 性别
     */
    private static final String COLUMN_SEX = "sex";
    /**
     * 学校名
     */
    private static final String COLUMN_SCHOOL_NAME = "schoolName";
    /**
     * 付费状况
     */
    private static final String COLUMN_PAYMENT_TYPE = "paymentType";
    /**
     * 密码
     */
    private static final String COLUMN_PASSWORD = "password";
    private static final String COLUMN_TEL_ADDRESS = "telAddress";
    /**
     * 记住密码
     */
    private static final String COLUMN_REMEMBER_PASSWORD_KEY = "remeberKey";
    /**
     * 上次登录时间(每次登录时刷新)
     */
    private static final String COLUMN_LOGIN_LASTTIME = "lastLoginTime";

    /**
     * The id column has no primary key or unique constraint, so keeping one row per id depends on
     * insert checking isExist first. Under SQLite type rules, the LONG column gets numeric
     * affinity and holds the millisecond timestamp.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " TEXT,"
            + COLUMN_USER_NAME + " TEXT,"
            + COLUMN_TEL + " TEXT,"
            + COLUMN_SEX + " INTEGER,"
            + COLUMN_SCHOOL_NAME + " TEXT,"
            + COLUMN_PAYMENT_TYPE + " INTEGER,"
            + COLUMN_PASSWORD + " TEXT,"
            + COLUMN_TEL_ADDRESS + " TEXT,"
            + COLUMN_REMEMBER_PASSWORD_KEY + " TEXT,"
            + COLUMN_ISEDU + " INTEGER,"
            + COLUMN_APPTOKEN + " TEXT,"
            + COLUMN_ISNEW + " INTEGER,"
            + COLUMN_GRADE + " TEXT,"
            + COLUMN_LOGIN_LASTTIME + " LONG)";

    /**
     * The shared singleton DAO used for every query and write below.
     */
    private BaseDAO baseDAO;

    public UserInfoDBHelper() {
        baseDAO = BaseDAO.getInstance();
    }

    /**
     * 插入，如果已存在则更新
     *
     * @param userInfo
     */
    public void insert(UserInfo userInfo) {

        // The update branch writes every column except id, which is already matched by the where
        // clause. It overwrites all stored values, including password and token, with those in
        // userInfo.
        if (isExist(userInfo.getId())) {// 已存在 更新
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_NAME, userInfo.getUserName());
            values.put(COLUMN_TEL, userInfo.getTel());
            values.put(COLUMN_SEX, userInfo.getSex());
            values.put(COLUMN_SCHOOL_NAME, userInfo.getSchoolName());
            values.put(COLUMN_PAYMENT_TYPE, userInfo.getPaymentType());
            values.put(COLUMN_PASSWORD, userInfo.getPassword());
            values.put(COLUMN_TEL_ADDRESS, userInfo.getTelAddress());
            values.put(COLUMN_REMEMBER_PASSWORD_KEY, userInfo.getRememberPassKey());
            // Refreshing the time on every save is what lets findByLastLoginTime pick the latest
            // user.
            values.put(COLUMN_LOGIN_LASTTIME, System.currentTimeMillis());
            values.put(COLUMN_ISEDU, userInfo.isEdu());
            values.put(COLUMN_APPTOKEN, userInfo.getAppToken());
            values.put(COLUMN_ISNEW,userInfo.isNew());
            values.put(COLUMN_GRADE, userInfo.getGrade());
            // The where clause matches every row with this id, so any duplicates are all updated.
            baseDAO.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{userInfo.getId()});
        } else {// 不存在 插入
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, userInfo.getId());
            values.put(COLUMN_USER_NAME, userInfo.getUserName());
            values.put(COLUMN_TEL, userInfo.getTel());
            values.put(COLUMN_SEX, userInfo.getSex());
            values.put(COLUMN_SCHOOL_NAME, userInfo.getSchoolName());
            values.put(COLUMN_PAYMENT_TYPE, userInfo.getPaymentType());
            values.put(COLUMN_PASSWORD, userInfo.getPassword());
            values.put(COLUMN_TEL_ADDRESS, userInfo.getTelAddress());
            values.put(COLUMN_REMEMBER_PASSWORD_KEY, userInfo.getRememberPassKey());
            values.put(COLUMN_LOGIN_LASTTIME, System.currentTimeMillis());
            values.put(COLUMN_ISEDU, userInfo.isEdu());
            values.put(COLUMN_APPTOKEN, userInfo.getAppToken());
            values.put(COLUMN_ISNEW,userInfo.isNew());
            values.put(COLUMN_GRADE, userInfo.getGrade());
            baseDAO.insert(TABLE_NAME, values);
        }
    }

    /**
     * Changes only the payment column. lastLoginTime is left alone, and if no row has this id,
     * nothing is written.
     */
    public void updatePayStatus(String userId, int paymentType) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PAYMENT_TYPE, paymentType);
        baseDAO.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{userId});
    }

    /**
     * 按用户ID查询
     *
     * @param userId
     * @return
     */
    public UserInfo query(String userId) {
        Cursor cursor = null;
        UserInfo userInfo = null;
        try {
            // A null projection returns all columns. Only the first matching row is mapped, and
            // the method returns null when none matches.
            cursor = baseDAO.query(TABLE_NAME, null, COLUMN_ID + "=?", new String[]{userId}, null, null, null);
            if (cursor.moveToNext()) {
                userInfo = new UserInfo();
                // Columns are looked up by name, so their order in TABLE_CREATE_SQL does not
                // matter here.
                userInfo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                userInfo.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                userInfo.setTel(cursor.getString(cursor.getColumnIndex(COLUMN_TEL)));
                userInfo.setSex(cursor.getInt(cursor.getColumnIndex(COLUMN_SEX)));
                userInfo.setSchoolName(cursor.getString(cursor.getColumnIndex(COLUMN_SCHOOL_NAME)));
                userInfo.setPaymentType(cursor.getInt(cursor.getColumnIndex(COLUMN_PAYMENT_TYPE)));
                userInfo.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD)));
                userInfo.setTelAddress(cursor.getString(cursor.getColumnIndex(COLUMN_TEL_ADDRESS)));
                userInfo.setRememberPassKey(cursor.getString(cursor.getColumnIndex(COLUMN_REMEMBER_PASSWORD_KEY)));
                userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LOGIN_LASTTIME)));
                // Stored flags count as true only when the integer is exactly 1.
                userInfo.setEdu(cursor.getInt(cursor.getColumnIndex(COLUMN_ISEDU))==1);
                userInfo.setAppToken(cursor.getString(cursor.getColumnIndex(COLUMN_APPTOKEN)));
                userInfo.setNew(cursor.getInt(cursor.getColumnIndex(COLUMN_ISNEW))==1);
                userInfo.setGrade(cursor.getString(cursor.getColumnIndex(COLUMN_GRADE)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userInfo;
    }

    /**
     * 按上次登录时间最近的一条用户记录
     *
     * @return
     */
    public UserInfo findByLastLoginTime() {
        Cursor cursor = null;
        UserInfo userInfo = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Builds "SELECT * FROM user_info ORDER BY lastLoginTime DESC LIMIT 0,1", meaning
            // offset 0 and at most one row, the newest.
            builder.append("SELECT").append(" * ")
                    .append("FROM ").append(TABLE_NAME).append(" ")
                    .append("ORDER BY").append(" ").append(COLUMN_LOGIN_LASTTIME).append(" ").append("DESC")
                    .append(" ").append("LIMIT 0,1");
            cursor = baseDAO.rawQuery(builder.toString(), null);
            // An empty table yields no row, so null is returned.
            if (cursor.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                userInfo.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
                userInfo.setTel(cursor.getString(cursor.getColumnIndex(COLUMN_TEL)));
                userInfo.setSex(cursor.getInt(cursor.getColumnIndex(COLUMN_SEX)));
                userInfo.setSchoolName(cursor.getString(cursor.getColumnIndex(COLUMN_SCHOOL_NAME)));
                userInfo.setPaymentType(cursor.getInt(cursor.getColumnIndex(COLUMN_PAYMENT_TYPE)));
                userInfo.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD)));
                userInfo.setTelAddress(cursor.getString(cursor.getColumnIndex(COLUMN_TEL_ADDRESS)));
                userInfo.setRememberPassKey(cursor.getString(cursor.getColumnIndex(COLUMN_REMEMBER_PASSWORD_KEY)));
                userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LOGIN_LASTTIME)));
                userInfo.setEdu(cursor.getInt(cursor.getColumnIndex(COLUMN_ISEDU))==1);
                userInfo.setAppToken(cursor.getString(cursor.getColumnIndex(COLUMN_APPTOKEN)));
                userInfo.setNew(cursor.getInt(cursor.getColumnIndex(COLUMN_ISNEW))==1);
                userInfo.setGrade(cursor.getString(cursor.getColumnIndex(COLUMN_GRADE)));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userInfo;
    }

    /**
     * 是否已存在该用户
     *
     * @param userId 用户id
     * @return
     */
    private boolean isExist(String userId) {
        Cursor cursor = null;
        try {
            // Only the id column is fetched, because only the row count is needed; any match makes
            // the user count as existing.
            cursor = baseDAO.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_ID + "=?", new String[]{userId}, null, null, null);
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
