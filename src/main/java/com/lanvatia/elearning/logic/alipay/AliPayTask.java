package com.lanvatia.elearning.logic.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;

/**
 * Pays the paper package through Alipay. The result is the SDK's resultStatus; on "9000" (paid)
 * the user is stored as paid, as EduCloudPayActivity does after its fee call.
 */
public class AliPayTask extends Task {

	private Activity activity;

	public AliPayTask(int taskId, Object subscriber, Activity activity) {
		super(taskId, subscriber);
		this.activity = activity;
	}

	@Override
	public Object doInBackground() {
		String orderInfo = "out_trade_no=\"" + System.currentTimeMillis() + "\""
				+ "&subject=\"paper package\"&total_fee=\"30.0\"";
		String status = resultStatus(new PayTask(activity).pay(orderInfo, true));
		if ("9000".equals(status)) {
			UserInfo userInfo = AppDroid.getInstance().getUserInfo();
			new UserInfoDBHelper().updatePayStatus(userInfo.getId(), 0);
			userInfo.setPaymentType(0);
		}
		return status;
	}

	/**
	 * The value of "resultStatus={...}" in the SDK result, or null.
	 */
	private static String resultStatus(String result) {
		String key = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? null : result.substring(start, end);
	}
}
