package com.ixtetec.common.test;

import android.os.Environment;

import com.ixtetec.CommonDefine;
import com.ixtetec.xp.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's test file, ixtetec/sdk_test.json on external storage, read once and only when
 * CommonDefine.ENABLE_EXTRA_TEST_FILE is on. Its "config" object overrides server URLs and
 * switches, its "data" object device values (keys: TestDataType names and "supportLanguage").
 * Without the flag or the file every value is unset: URLs and data null, switches on.
 */
public final class TestConfig {

	public static final class Config {
		public String activeUrl;
		public String rewardListUrl;
		public String promotionListUrl;
		public String customListUrl;
		public String campaignListUrl;
		public String uploadEventUrl;
		public boolean authenticateEnabled = true;
	}

	public static final class TestData {
		public String supportLanguage;
		private final Map<TestDataType, String> values = new EnumMap<TestDataType, String>(TestDataType.class);
	}

	private static TestConfig instance;

	private final Config config = new Config();
	private final TestData testData = new TestData();

	private TestConfig() {
	}

	public static synchronized TestConfig getInstance() {
		if (instance == null) {
			instance = new TestConfig();
			if (CommonDefine.ENABLE_EXTRA_TEST_FILE) {
				instance.load(new File(Environment.getExternalStorageDirectory(), "ixtetec/sdk_test.json"));
			}
		}
		return instance;
	}

	public Config getConfig() {
		return config;
	}

	public TestData getTestData() {
		return testData;
	}

	/**
	 * Null when the test file does not set the value.
	 */
	public String getTestData(TestDataType type) {
		return testData.values.get(type);
	}

	/**
	 * The device value reader's name for getTestData(type).
	 */
	public String getValue(TestDataType type) {
		return getTestData(type);
	}

	private void load(File file) {
		if (!file.isFile()) {
			Logger.info("no test file at " + file);
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			try {
				while (read < bytes.length) {
					int n = in.read(bytes, read, bytes.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
			} finally {
				in.close();
			}
			JSONObject root = new JSONObject(new String(bytes, 0, read, "UTF-8"));
			JSONObject c = root.optJSONObject("config");
			if (c != null) {
				config.activeUrl = c.optString("activeUrl", null);
				config.rewardListUrl = c.optString("rewardListUrl", null);
				config.promotionListUrl = c.optString("promotionListUrl", null);
				config.customListUrl = c.optString("customListUrl", null);
				config.campaignListUrl = c.optString("campaignListUrl", null);
				config.uploadEventUrl = c.optString("uploadEventUrl", null);
				config.authenticateEnabled = c.optBoolean("authenticateEnabled", true);
			}
			JSONObject d = root.optJSONObject("data");
			if (d != null) {
				testData.supportLanguage = d.optString("supportLanguage", null);
				for (TestDataType type : TestDataType.values()) {
					if (d.has(type.name())) {
						testData.values.put(type, d.getString(type.name()));
					}
				}
			}
			Logger.info("test file loaded: " + file);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
