package com.lanvatia.elearning;

import android.app.Application;
import android.provider.Settings;

import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.util.SPDBHelper;

/**
 * The application: holds the logged-in user and the device-check flag.
 */
public class AppDroid extends Application {
	private static AppDroid instance;
	private volatile UserInfo userInfo;
	public boolean deviceChecked;

	public static AppDroid getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** Runs off the main thread: loads the last logged-in user and the device-check flag. */
	public void appInit() {
		userInfo = new UserInfoDBHelper().findByLastLoginTime();
		deviceChecked = SPDBHelper.getInstance().getBoolean("DeviceChecked", false);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getAndroidId() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
