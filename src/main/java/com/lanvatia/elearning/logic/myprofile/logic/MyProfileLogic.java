/*
 * Turns account actions (password login, token login, phone code request, password change and
 * registration) into InfoResultRequests against paths under Constants.getIp(), and submits each
 * through BaseLogic.sendRequest with a distinct R.id. Both logins send the app version code and
 * name, a fixed VersionType of "1" and the device id from AppDroid. Their replies go to
 * LoginJsonParser, which saves the returned user. The other calls use SimpleJsonParser with a null
 * argument.
 */
package com.lanvatia.elearning.logic.myprofile.logic;

import android.text.TextUtils;

import com.android.volley.Request;
import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.logic.parser.SimpleJsonParser;
import com.lanvatia.elearning.framework.volley.InfoResultRequest;
import com.lanvatia.elearning.logic.myprofile.parser.LoginJsonParser;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class MyProfileLogic extends BaseLogic {

	/**
	 * rememberPass is not sent to the server. It only reaches LoginJsonParser, which stores it on
	 * the saved user as key "0" when true and "1" when false.
	 */
	public void login(String phoneNum, String password, boolean rememberPass) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("Tel", phoneNum);
		parameters.put("Password", password);
		parameters.put("VersionNumber",
				String.valueOf(APKUtil.getVerCode()));
		parameters.put("VersionInfo",
				APKUtil.getVerName());
		parameters.put("VersionType", "1");
		parameters.put("Equipment", AppDroid.getInstance().getAndroidId());

		InfoResultRequest request = new InfoResultRequest(
				R.id.userlogin, Constants.getIp() + Constants.GET_LOGIN_URL,
				Request.Method.POST, parameters,
				new LoginJsonParser(rememberPass), this);
		sendRequest(request, R.id.userlogin);
	}

	/**
	 * Token login sends the same version and device fields as the password login, with fromNew
	 * sent as "1" or "0". rememberPass is fixed to false, so the saved user always gets key "1".
	 */
	public void login(String appToken, boolean fromNew) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("appToken", appToken);
		parameters.put("fromNew", String.valueOf(fromNew ? 1 : 0));
		parameters.put("VersionNumber",
				String.valueOf(APKUtil.getVerCode()));
		parameters.put("VersionInfo",
				APKUtil.getVerName());
		parameters.put("VersionType", "1");
		parameters.put("Equipment", AppDroid.getInstance().getAndroidId());

		InfoResultRequest request = new InfoResultRequest(
				R.id.eduLogin, Constants.getIp()
						+ "/ws/APPWebService.asmx/EduLogin",
				Request.Method.POST, parameters,
				new LoginJsonParser(false), this);
		sendRequest(request, R.id.eduLogin);
	}

	/**
	 * The phone number is appended as raw text after "?Phone=" in the URL instead of going into a
	 * parameter map. This constructor is given no method and no parameters.
	 */
	public void getCode(String phone) {
		InfoResultRequest serverRequest = new InfoResultRequest(
				R.id.getCode, Constants.getIp()
						+ Constants.GET_REG_PHONE_CODE_URL + "?Phone=" + phone,
				new SimpleJsonParser(null), this);
		sendRequest(serverRequest, R.id.getCode);
	}

	/**
	 * Posts the phone and new password as form fields, and the reply gets only the generic
	 * SimpleJsonParser handling.
	 */
	public void changePassword(String phone, String password) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("Phone", phone);
		parameters.put("Password", password);

		InfoResultRequest request = new InfoResultRequest(
				R.id.changepassword,
				Constants.getIp() + Constants.GET_CHANGE_PASSWORD,
				Request.Method.POST, parameters, new SimpleJsonParser(
						null), this);
		sendRequest(request, R.id.changepassword);
	}

	public void postReg(String userName, String phoneNum, String code,
			String sex, String school, String password) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("UserName", userName);
		parameters.put("Password", password);
		parameters.put("Tel", phoneNum);
		parameters.put("Sex", sex);
		// An empty or null school is replaced by a fixed placeholder name, so SchoolName is always
		// present in the request.
		if (!TextUtils.isEmpty(school))
			parameters.put("SchoolName", school);
		else
			parameters.put("SchoolName", "未知");

		InfoResultRequest request = new InfoResultRequest(
				R.id.register, Constants.getIp() + Constants.GET_REG_URL,
				Request.Method.POST, parameters, new SimpleJsonParser(
						null), this);
		sendRequest(request, R.id.register);
	}

}
