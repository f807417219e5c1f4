package com.ixtetec;

/**
 * Switches and server addresses shared by the SDK modules.
 */
public final class CommonDefine {

	/**
	 * SDK log output (xp Logger, KrLogger, Google Analytics log level). On until the host app
	 * calls changePrintLog(false).
	 */
	public static boolean PRINT_LOG = true;

	/**
	 * When true, TestConfig reads the SDK's test file and its values override device data and
	 * server URLs. Off in shipped builds.
	 */
	public static boolean ENABLE_EXTRA_TEST_FILE = false;

	/**
	 * The one ad server setting: the system property "ixtetec.server", by default this machine.
	 */
	public static final String SERVER_URL = System.getProperty("ixtetec.server", "http://127.0.0.1:8910");

	public static final String GET_REWARD_LIST_URL = SERVER_URL + "/xp/reward";
	public static final String GET_CAMPAIGN_LIST_URL = SERVER_URL + "/xp/campaign";
	public static final String GET_PROMOTION_LIST_URL = SERVER_URL + "/xp/promotion";
	public static final String GET_CUSTOM_LIST_URL = SERVER_URL + "/xp/custom";
	public static final String UPLOAD_EVENT_URL = SERVER_URL + "/xp/event";
	public static final String NATIVE_API_URL = SERVER_URL + "/xp/native";

	public static void changePrintLog(boolean printLog) {
		PRINT_LOG = printLog;
	}
}
