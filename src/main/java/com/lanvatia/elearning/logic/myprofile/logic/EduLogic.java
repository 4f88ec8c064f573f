/*
 * Builds POST requests for three endpoints of the same web service (send validate, fee and fee
 * query) from a parameter map and the base address from Constants.getIp(), and passes them to the
 * inherited sendRequest. Every reply is parsed by EduSimpleJsonParser, so a call succeeds only
 * when "ret" is "0". Each call is tagged with its own R.id, and this object is the request's
 * callback target.
 */
package com.lanvatia.elearning.logic.myprofile.logic;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.volley.InfoResultRequest;
import com.lanvatia.elearning.logic.myprofile.parser.EduSimpleJsonParser;
import com.lanvatia.elearning.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class EduLogic extends BaseLogic {

	public void sendValidate(String appToken, boolean isNew, String feeDn,
			String grade) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("appToken", appToken);
		// The flag is sent as text: true becomes "1" and false becomes "0".
		parameters.put("isNew", String.valueOf(isNew ? 1 : 0));
		parameters.put("feeDn", feeDn);
		parameters.put("grade", grade);

		// The 1 is Volley's Request.Method.POST value, the same constant MyProfileLogic names
		// explicitly. The R.id given here and to sendRequest must stay the same pair.
		InfoResultRequest regRequest = new InfoResultRequest(
				R.id.sendValidate, Constants.getIp()
						+ "/ws/APPWebService.asmx/SendValidateAPI",
				1, parameters,
				new EduSimpleJsonParser(), this);
		sendRequest(regRequest, R.id.sendValidate);
	}

	/**
	 * Sends the same fields as sendValidate plus id and validateCode, with isNew encoded the same
	 * way.
	 */
	public void fee(String id, String appToken, boolean isNew, String feeDn,
			String validateCode, String grade) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", id);
		parameters.put("appToken", appToken);
		parameters.put("isNew", String.valueOf(isNew ? 1 : 0));
		parameters.put("feeDn", feeDn);
		parameters.put("validateCode", validateCode);
		parameters.put("grade", grade);

		InfoResultRequest regRequest = new InfoResultRequest(
				R.id.fee, Constants.getIp() + "/ws/APPWebService.asmx/FeeAPI",
				1, parameters,
				new EduSimpleJsonParser(), this);
		sendRequest(regRequest, R.id.fee);
	}

	/**
	 * Sends only the token, the isNew flag and the grade.
	 */
	public void feeQuery(String appToken, boolean isNew, String grade) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("appToken", appToken);
		parameters.put("isNew", String.valueOf(isNew ? 1 : 0));
		parameters.put("grade", grade);

		InfoResultRequest regRequest = new InfoResultRequest(
				R.id.feeQuery, Constants.getIp()
						+ "/ws/APPWebService.asmx/FeeQueryAPI",
				1, parameters,
				new EduSimpleJsonParser(), this);
		sendRequest(regRequest, R.id.feeQuery);
	}

}
