package com.lanvatia.elearning.util;

/**
 * Server paths. The server address itself is a setting ("server" in SPDBHelper).
 */
public class Constants {
	public static final String GET_LOGIN_URL = "/ws/APPWebService.asmx/LoginAPI";
	public static final String GET_REG_PHONE_CODE_URL = "/ws/APPWebService.asmx/GetCodeAPI";
	public static final String GET_REG_URL = "/ws/APPWebService.asmx/RegisterAPI";
	public static final String GET_CHANGE_PASSWORD = "/ws/APPWebService.asmx/ChangePasswordAPI";
	public static final String GET_SIMULATION_PAPER = "/ws/APPWebService.asmx/PaperAPI";
	public static final String SYNC_RECORD = "/ws/APPWebService.asmx/SyncRecordAPI";

	/** The server's base address, e.g. http://host:port, with no trailing slash. */
	public static String getIp() {
		return SPDBHelper.getInstance().getString("server", "");
	}
}
