/*
 * Handles login replies. When the result is usable, the "data" object is mapped to a UserInfo with
 * fastjson and stamped with the remember-password choice. The UserInfo is then inserted through
 * UserInfoDBHelper, stored on the AppDroid instance and attached as the result's extra object.
 */
package com.lanvatia.elearning.logic.myprofile.parser;

import com.alibaba.fastjson.JSON;
import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonParser extends JsonParser {

	private boolean rememberPass;

	public LoginJsonParser(boolean rememberPass) {
		this.rememberPass = rememberPass;
	}

	@Override
	public void parseResponse(InfoResult infoResult, JSONObject jsonObject) {
		// Error code "4" is handled like success here, so its data is saved too. Any other failure
		// leaves the result without an extra object.
		if (infoResult.isSuccess() || "4".equals(infoResult.getErrorCode())) {
			try {
				UserInfo userInfo = JSON.parseObject(jsonObject
						.getJSONObject("data").toString(), UserInfo.class);
				// The stored key is inverted relative to the flag: true gives "0" and false gives
				// "1".
				if(rememberPass){
					userInfo.setRememberPassKey("0");
				}else{
					userInfo.setRememberPassKey("1");
				}
				//将登录信息保存至数据库
				UserInfoDBHelper udb = new UserInfoDBHelper();
				udb.insert(userInfo);
				
				//暂存到AppDroid中
				AppDroid.getInstance().setUserInfo(userInfo);

				infoResult.setExtraObj(userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
