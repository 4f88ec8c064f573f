/*
 * Holds one user's account, contact, payment and login-session fields as a plain bean. Its getters
 * and setters only read and write the field, with no checks, so each field keeps Java's default
 * until it is set: null for text, 0 for numbers and false for flags.
 */
package com.lanvatia.elearning.logic.myprofile.model;

/**
 * The logged-in user: parsed from the login reply (fastjson) and stored in table user_info.
 */
public class UserInfo {
	private String id;
	private String userName;
	private String tel;
	private int sex;
	private String schoolName;
	/**
	 * 0 = paid (papers unlocked); anything else = locked.
	 */
	private int paymentType;
	private String password;
	private String telAddress;
	/**
	 * "0" = remember the password, "1" = do not.
	 */
	private String rememberPassKey;
	private long lastLoginTime;
	private boolean edu;
	private String appToken;
	private boolean isNew;
	private String grade;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public int getPaymentType() {
		return paymentType;
	}

	/**
	 * A fresh object has paymentType 0, which the field's rule reads as paid. A caller that builds
	 * a UserInfo by hand must therefore set this before the value decides whether papers are
	 * locked.
	 */
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTelAddress() {
		return telAddress;
	}

	public void setTelAddress(String telAddress) {
		this.telAddress = telAddress;
	}

	public String getRememberPassKey() {
		return rememberPassKey;
	}

	/**
	 * Left unset, the key is null, which is neither of the two documented values.
	 */
	public void setRememberPassKey(String rememberPassKey) {
		this.rememberPassKey = rememberPassKey;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public boolean isEdu() {
		return edu;
	}

	public void setEdu(boolean edu) {
		this.edu = edu;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * The pair is named setNew and isNew(), so by JavaBeans naming the property is "new" rather
	 * than "isNew".
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
