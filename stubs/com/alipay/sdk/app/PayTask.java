// Stand-in for the Alipay SDK pay call (com.alipay.sdk.app.PayTask). No payment happens: pay() answers
// "6001" (user cancelled), or "4000" for an empty order, unless a test's own setNextStatus() chose the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String nextStatus;

	public PayTask(Activity activity) {
	}

	/** For tests only: the next pay() answers this resultStatus, once. */
	public static synchronized void setNextStatus(String status) {
		nextStatus = status;
	}

	/** Returns the SDK's result string: resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status;
		synchronized (PayTask.class) {
			status = nextStatus;
			nextStatus = null;
		}
		if (status == null) {
			status = orderInfo == null || orderInfo.length() == 0 ? "4000" : "6001";
		}
		String memo = "";
		if ("8000".equals(status)) {
			memo = "正在处理中";
		} else if ("4000".equals(status)) {
			memo = "订单支付失败";
		} else if ("6001".equals(status)) {
			memo = "用户中途取消";
		} else if ("6002".equals(status)) {
			memo = "网络连接出错";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
