/*
 * Gathers device, network, locale and identifier values as strings for the rest of the program,
 * reading each from Android system services or settings. Most getters first ask TestConfig for an
 * override of the same TestDataType and use the system value only when that override is empty. The
 * identifier getters catch failures and fall back to a fixed default or an empty string.
 * resolveLanguage keeps a static list of supported languages across calls, and isLanguageChanged
 * compares its result with the value saveLanguage stored under the same preference key.
 */
package com.ixtetec.common.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.test.TestConfig;
import com.ixtetec.common.test.TestDataType;
import com.ixtetec.kr.filter.PackageFilter;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.util.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class DeviceInfo {
	/**
	 * Cache of supported language tags, filled by resolveLanguage on the first call that finds a
	 * non-empty configuration; while it stays empty, every call reads the configuration again.
	 */
	private static List supportedLanguages = new ArrayList();

    public DeviceInfo() {
    }

    public static String getOsVersion() {
        // A non-empty test override wins; otherwise the release string of the running Android
        // build is returned.
        String osVersion = TestConfig.getInstance().getValue(TestDataType.OS_VERSION);
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }

        return osVersion;
    }

    public static String getImsi(Context context) {
        String imsi = "";

        try {
        	// A test IMSI returns at once and skips the digit check below, so it is passed through
        	// exactly as configured.
        	String testImsi = TestConfig.getInstance().getValue(TestDataType.IMSI);
            if (!TextUtils.isEmpty(testImsi)) {
                return testImsi;
            }

            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            imsi = "";
            Logger.error(e);
        }

        // A null or empty subscriber ID, or one with any non-digit character, is replaced with the
        // fifteen-zero fallback; matches() requires the whole string to be digits.
        if (TextUtils.isEmpty(imsi) || !Pattern.compile("[0-9]*").matcher(imsi).matches()) {
            imsi = "000000000000000";
        }

        return imsi;
    }

    public static void saveLanguage(Context context, String language) {
    	PrefsStore.getInstance(context).putString("013", language);
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getMcc(Context context) {
        String imsi = getImsi(context);
        String mcc = "000";
        // Takes the first three characters of the IMSI, so the fallback IMSI gives "000"; an IMSI
        // of three characters or fewer keeps the default.
        if (!TextUtils.isEmpty(imsi) && imsi.length() > 3) {
            mcc = imsi.substring(0, 3);
        }

        return mcc;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getImei(Context context) {
        String imei = "";

        try {
        	String testImei = TestConfig.getInstance().getValue(TestDataType.IMEI);
            if (!TextUtils.isEmpty(testImei)) {
                return testImei;
            }

            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        // Unlike getImsi, no digit check is made, so any non-empty device ID is returned; only
        // null or empty becomes the fifteen-zero fallback.
        if (TextUtils.isEmpty(imei)) {
            imei = "000000000000000";
        }

        return imei;
    }

    public static String getLocaleTag() {
        // Joins language and country with an underscore, e.g. "ko" and "KR" give "ko_KR";
        // resolveLanguage matches this form against its configured list.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static String getAndroidId(Context context) {
        String androidId = TestConfig.getInstance().getValue(TestDataType.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            if (context != null) {
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                	androidId = "";
                }
            }

            // Without a context, or when the settings read throws or yields null, the result is an
            // empty string instead of null.
            if (TextUtils.isEmpty(androidId)) {
            	androidId = "";
            }
        }

        return androidId;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getWifiMac(Context context) {
        String wifiMac = TestConfig.getInstance().getValue(TestDataType.WIFI_MAC);
        if (!TextUtils.isEmpty(wifiMac)) {
        	// Colons are stripped from a test MAC, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        	wifiMac = wifiMac.replace(":", "");
        } else {
        	wifiMac = "";

            try {
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // the device MAC address is read but not reported
                wifiInfo.getMacAddress().replace(":", "");
                wifiMac = "";
            } catch (Exception e) {
            	wifiMac = "";
            }
        }

        return wifiMac;
    }

    public static String getTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = GregorianCalendar.getInstance(timeZone);
        // The offset is taken for the current instant, so daylight saving time is included.
        long offsetMillis = timeZone.getOffset(calendar.getTimeInMillis());
        // Integer division truncates toward zero, so both parts are negative for zones west of UTC
        // and Math.abs strips the sign: for -19800000 ms, hours are -5 and minutes -330 % 60 =
        // -30, giving "-05:30" once the sign is added.
        String hoursMinutes = String.format("%02d:%02d",
        		new Object[]{
        				(int)Math.abs(offsetMillis / DateUtils.HOUR_IN_MILLIS),
        				(int)Math.abs(offsetMillis / DateUtils.MINUTE_IN_MILLIS % 60L)
        		});
        return (offsetMillis >= 0L ? "+" : "-") + hoursMinutes;
    }

    public static List getNonSystemPackages(Context context) {
        ArrayList nonSystemApps = new ArrayList();
        PackageManager pm =  context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // FLAG_SYSTEM marks preinstalled apps, including updated ones, so they
            // are left out.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                nonSystemApps.add(packageInfo.packageName);
            }
        }

        // Packages rejected by PackageFilter are dropped in a second pass; Iterator.remove lets
        // the list shrink while it is being walked.
        Iterator iterator = nonSystemApps.iterator();

        while (iterator.hasNext()) {
            String pkg = (String)iterator.next();
            if (!PackageFilter.accept(pkg)) {
                iterator.remove();
            }
        }

        return nonSystemApps;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which is reported as unavailable.
        return networkInfo != null && networkInfo.isAvailable();
    }

    public static String resolveLanguage(Context context) {
        String language = Locale.getDefault().getLanguage();

        try {
            // Configuration is read only while the cache is empty: test data first when
            // CommonDefine.ENABLE_EXTRA_TEST_FILE is set, then the manifest meta-data entry
            // "supportLanguage" if that gave nothing.
            if (supportedLanguages.size() == 0) {
            	String langConfig = null;
            	if(CommonDefine.ENABLE_EXTRA_TEST_FILE){
            		langConfig = TestConfig.getInstance().getTestData().supportLanguage;
            	}
            	
            	if((langConfig == null)||(langConfig.length() <= 0)){
            		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                	if (ai.metaData != null) {
                		langConfig = ai.metaData.getString("supportLanguage");
                	}
            	}
            	
            	if (langConfig == null) {
            		langConfig = "";
                }

            	String[] langs = langConfig.split(",");
                // Entries are not trimmed, and remove("") drops only the first empty entry, such
                // as the single one a blank configuration splits into.
                supportedLanguages = new ArrayList(Arrays.asList(langs));
                supportedLanguages.remove("");
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the device language is returned and the
            // cache stays empty.
            Logger.warn(e);
            return language;
        }

        if (supportedLanguages.size() == 0) {
            return language;
        } else {
            // The full locale tag is preferred, then the bare language, then the first listed
            // entry: with "en,ko_KR", locale ko_KR gives "ko_KR", en_US gives "en" and fr_FR also
            // gives "en".
            String localTag = getLocaleTag();
            if (supportedLanguages.contains(localTag)) {
            	language = localTag;
            } else if (!supportedLanguages.contains(language)) {
            	language = (String)supportedLanguages.get(0);
            }

            return language;
        }
    }

    public static boolean isLanguageChanged(Context context){
        String currentLanguage = resolveLanguage(context);
        // Reads the value saveLanguage stored; before anything is saved the default is empty, so
        // any non-empty resolved language counts as changed.
        String lastLanguage = PrefsStore.getInstance(context).getString("013", "");
        return !currentLanguage.equals(lastLanguage);
    }
    
    public static String getAdvertisingId(Context context) {
        try {
            // Probing for the class first lets the method return an empty string when the Play
            // services ads library is absent instead of failing on the call below.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            Logger.warn("com.google.android.gms.ads.identifier.AdvertisingIdClient not found, getAdvertisingId failed");
            return "";
        }

        AdvertisingIdClient.Info adInfo = null;

        // Throwable is caught so that any error from the library, including the exception it
        // raises when called on the main thread, ends in an empty result.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        } catch (Throwable e) {
        	Logger.debug(e);
        }

        return adInfo != null ? adInfo.getId() : "";
    }
}
