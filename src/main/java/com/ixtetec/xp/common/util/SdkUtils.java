/*
 * Static helpers shared by the SDK: endpoint URL getters, app and tracker ID lookup with caching,
 * MD5 hex digests, a list of download records kept in the object cache, package and launcher
 * checks, dp-to-pixel conversion, sampled bitmap decoding, classpath assets and cached file
 * deletion. saveDownloadItem and findDownloadItem both use cache key 004 and match records by URL
 * after dropping a fixed marker prefix, so their matching rules must stay in step. A Base64
 * character lookup table is built once in the static initializer.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.storage.ObjectCache;
import com.ixtetec.common.storage.option.StoreOption;
import com.ixtetec.common.test.TestConfig;
import com.ixtetec.common.test.TestDataType;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.identity.DeviceIdentity;
import com.ixtetec.xp.model.SdkDownloadItem;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK通用工具函数集合
 * 
 */
public class SdkUtils {

	/**
	 * Each URL getter returns a fixed CommonDefine constant, whatever the context or state.
	 */
	public static String getRewardListUrl() {
		return CommonDefine.GET_REWARD_LIST_URL;
	}

	public static String getCampaignListUrl() {
		return CommonDefine.GET_CAMPAIGN_LIST_URL;
	}

	public static String getPromotionListUrl() {
		return CommonDefine.GET_PROMOTION_LIST_URL;
	}

	public static String getCustomListUrl() {
		return CommonDefine.GET_CUSTOM_LIST_URL;
	}

	public static String getUploadEventUrl() {
		return CommonDefine.UPLOAD_EVENT_URL;
	}

	/**
	 * Resolves the app ID in order: a non-empty test override, then the value stored by
	 * DeviceIdentity, then the manifest meta-data key appId. The result is never null and falls
	 * back to an empty string.
	 */
	public static String getAppId(Context context) {
		String appId = TestConfig.getInstance().getTestData(TestDataType.APP_ID);

		if (TextUtils.isEmpty(appId)) {
			appId = DeviceIdentity.getInstance(context).getAppId();
			if (TextUtils.isEmpty(appId)) {
				try {
					// A missing package, or a manifest with no meta-data bundle, throws here and
					// is caught, which leaves appId empty.
					ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
					appId = appInfo.metaData.getString("appId");
				} catch (Exception e) {
					Logger.error(e);
				}
				if (TextUtils.isEmpty(appId)) {
					appId = "";
				} else {
					// Only a value found in the manifest is written back, so later calls stop at
					// the DeviceIdentity lookup.
					DeviceIdentity.getInstance(context).saveAppId(appId);
				}
			}
		}

		return appId;
	}

	/**
	 * Same three-step lookup as getAppId, but the cached copy lives in PrefsStore under
	 * SDK_TRACKER_ID and the manifest key is trackerId. A test override skips both the cache and
	 * the debug log.
	 */
	public static String getTrackerId(Context context) {
		String trackerId = TestConfig.getInstance().getTestData(TestDataType.TRACKER_ID);

		if (TextUtils.isEmpty(trackerId)) {
			trackerId = PrefsStore.getInstance(context).getString("SDK_TRACKER_ID", "");
			if (TextUtils.isEmpty(trackerId)) {
				try {
					ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
					trackerId = appInfo.metaData.getString("trackerId");
				} catch (Exception e) {
					Logger.error(e);
				}
				if (TextUtils.isEmpty(trackerId)) {
					trackerId = "";
				} else {
					PrefsStore.getInstance(context).put("SDK_TRACKER_ID", trackerId);
				}
			}
			Logger.debug("getTrackerId:" + trackerId);
		}

		return trackerId;
	}

	/**
	 * Returns the MD5 of data as 32 lowercase hex characters, or an empty string if the platform
	 * has no MD5.
	 */
	public static String md5(byte[] data) {
		String md5 = "";
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(data);

			// Signum 1 keeps the digest non-negative, and %032x pads with leading zeros, so a
			// digest starting with 0x00 still gives 32 characters instead of 30.
			md5 = String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e);
		}
		return md5;
	}

	/**
	 * Drops everything up to and including the first BOSS_CS_ADSDL, so xBOSS_CS_ADSDLy becomes y.
	 * URLs without the marker come back unchanged, and so do null or empty ones.
	 */
	private static String stripBossPrefix(String url) {
		String barrier = "BOSS_CS_ADSDL";
		if (!TextUtils.isEmpty(url)) {
			int barrierIndex = url.indexOf(barrier);
			if (-1 != barrierIndex) {
				url = url.substring(barrierIndex + barrier.length());
			}
		}

		return url;
	}

	/**
	 * Upserts item into the list cached under key 004. The stored list is copied, then the first
	 * entry whose stripped URL equals the item's is replaced; if none matches, the item is
	 * appended. The whole list is then written back. A null item does nothing.
	 */
	public static void saveDownloadItem(Context context, SdkDownloadItem item) {
		if (item != null) {
			ObjectCache appDb = TaskInitializer.getObjectCache(context);
			final String key = "004";
			final Object stored = appDb.get(key, StoreOption.getDefault());
			ArrayList<SdkDownloadItem> downloadItems = new ArrayList<SdkDownloadItem>();

			if (stored != null && stored instanceof ArrayList<?>) {
				downloadItems.addAll((ArrayList<SdkDownloadItem>) stored);
			}

			boolean exist = false;
			for (int i = 0; i < downloadItems.size(); i++) {
				if (TextUtils.equals(SdkUtils.stripBossPrefix(item.getUrl()),
						SdkUtils.stripBossPrefix(downloadItems.get(i).getUrl()))) {
					exist = true;
					downloadItems.set(i, item);
					break;
				}
			}

			if (!exist) {
				downloadItems.add(item);
			}

			appDb.put(key, downloadItems, StoreOption.getDefault());
		}
	}

	/**
	 * 创建文件路径中filename前面部分的目录
	 */
	public static void ensureParentDir(File file) {
		if (file != null) {
			String path = file.getAbsolutePath();

			// Only '/' counts as a separator. For /a/b/c.txt this creates /a/b and any missing
			// ancestors, and a failed mkdirs is not reported.
			int lastSlash = path.lastIndexOf('/');
			if (-1 != lastSlash) {
				path = path.substring(0, lastSlash);

				File parentDir = new File(path);
				parentDir.mkdirs();
			}
		}
	}

	/**
	 * 判断 packagename 的应用是否安装
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		// Any exception from the lookup, including an unknown name, counts as not installed. A
		// null context also gives false.
		boolean isInstall = false;
		if (context != null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
			} catch (Exception e) {

			}
			isInstall = packageInfo != null;
		}
		return isInstall;
	}

	// 应用信息存在但没有launcher入口时返回true
	public static boolean isNotLauncherApp(Context context, String packageName) {
		boolean res = false;
		PackageManager pm = context.getPackageManager();
		// True only when the package's application info exists and no launcher activity belongs to
		// it. A package with no info returns false.
		if (hasApplicationInfo(packageName, pm)) {
			res = !hasLaunch(packageName, pm);
		}
		return res;
	}

	/**
	 * 判定是否包含包的信息
	 * 
	 * @return true包含，否则不包含
	 */
	private static boolean hasApplicationInfo(String packageName, PackageManager packageManager) {
		boolean res = false;
		if (!TextUtils.isEmpty(packageName) && packageManager != null) {
			try {
				packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				res = true;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error(e);
			}
		}

		return res;
	}

	/**
	 * 检查应用是否有launcher
	 */
	private static boolean hasLaunch(String packageName, PackageManager packageManager) {
		boolean res = false;
		if (!TextUtils.isEmpty(packageName) && packageManager != null) {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> list = packageManager.queryIntentActivities(resolveIntent, 0);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).activityInfo.applicationInfo.packageName.equals(packageName)) {
					res = true;
				}
			}
		}
		return res;
	}

	public static int dpToPx(Context context, float dpValue) {
		// The cast truncates toward zero: 10dp at density 1.5 gives 15, but 3dp at 1.33 gives 3
		// (3.99 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}

	public static float getDensity(Context context, float dpValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Takes the larger integer ratio of image size to requested size. On each axis, it then steps
	 * that ratio down by one if it would shrink the image below the request. For a 1000x500 image
	 * and a 300x300 request, the ratios are 3 and 1, so the start is 3. 1000/3=333 is not below
	 * 300, but 500/3=166 is, so 2 is returned. A non-positive request leaves 1.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int sampleSize = 1;

		if (reqWidth > 0 && reqHeight > 0) {
			int widthSampleSize = width / reqWidth;
			int heightSampleSize = height / reqHeight;

			sampleSize = Math.max(widthSampleSize, heightSampleSize);

			if (0 == sampleSize) {
				sampleSize = 1;
			} else {
				if (sampleSize > 1) {
					if (width > reqWidth && ((width / sampleSize) < reqWidth)) {
						sampleSize--;
					}
				}

				if (sampleSize > 1) {
					if (height > reqHeight && ((height / sampleSize) < reqHeight)) {
						sampleSize--;
					}
				}
			}
		}

		return sampleSize;
	}

	public static Bitmap decodeSampledBitmap(Context context, String filePath, int reqWidth, int reqHeight) {
		float density = context.getResources().getDisplayMetrics().density;
		// Requested sizes are taken as dp and converted to pixels with rounding, so 48 at density
		// 2.0 becomes 96.
		reqWidth = (int) (density * reqWidth + 0.5f);
		reqHeight = (int) (density * reqHeight + 0.5f);

		Bitmap result = null;

		if (TextUtils.isEmpty(filePath)) {
			return result;
		}

		File file = new File(filePath);

		try {
			FileInputStream fileInputStream = new FileInputStream(file);

			FileDescriptor fileDescriptor = fileInputStream.getFD();
			if (null == fileDescriptor) {
				fileInputStream.close();
				return result;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The first pass reads only the bounds into options, so calculateSampleSize can use
			// outWidth and outHeight. The second pass decodes the pixels with the chosen sample
			// size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

			int sampleSize = calculateSampleSize(options, reqWidth, reqHeight);
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			result = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

			fileInputStream.close();
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	public static InputStream openAssetStream(String filename) {
		// Loads from the classpath under the SDK asset folder. Class.getResourceAsStream returns
		// null when the resource does not exist.
		return SdkUtils.class.getResourceAsStream("/com/ixtetec/xp/assets/" + filename);
	}

	public static Drawable loadAssetDrawable(String filename) {
		InputStream is = openAssetStream(filename);
		Drawable d = new BitmapDrawable(null, is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Logger.error(e);
			}
		}

		return d;
	}

	/**
	 * Returns the first record under key 004 whose URL matches after the marker prefix is stripped
	 * from both sides. Returns null when nothing is stored or nothing matches.
	 */
	public static SdkDownloadItem findDownloadItem(Context context, String url) {
		SdkDownloadItem result = null;

		ObjectCache appDb = TaskInitializer.getObjectCache(context);
		final String key = "004";
		List<SdkDownloadItem> items = (List<SdkDownloadItem>) appDb.get(key, StoreOption.getDefault());

		if (items != null && items instanceof ArrayList<?>) {
			for (SdkDownloadItem item : items) {
				if (TextUtils.equals(SdkUtils.stripBossPrefix(item.getUrl()), SdkUtils.stripBossPrefix(url))) {
					result = item;
					break;
				}
			}
		}

		return result;
	}

	public static void deleteCachedFile(Context context, String filename) {
		// Deletes filename from the SDK storage directory only if it exists as a regular file.
		// Directories are left alone, and a failed delete is ignored.
		final String path = TaskInitializer.getStorage(context).getDirPath() + "/" + filename;
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	// Base64 字符到数值的解码表
	private static byte[] base64Table = new byte[256];

	static {
		// Every byte value starts at -1, which keeps characters outside the Base64 alphabet apart
		// from valid digits 0 to 63.
		for (int i = 0; i < 256; i++) {
			base64Table[i] = -1;
		}

		for (int i = 'A'; i <= 'Z'; i++) {
			base64Table[i] = (byte) (i - 'A');
		}

		for (int i = 'a'; i <= 'z'; i++) {
			// Lowercase letters follow the 26 uppercase ones, so 'c' maps to 2 + 26 = 28; digits
			// then start at 52.
			base64Table[i] = (byte) (i + 26 - 'a');
		}

		for (int i = '0'; i <= '9'; i++) {
			base64Table[i] = (byte) (i + 52 - '0');
		}

		base64Table['+'] = 62;
		base64Table['/'] = 63;
	}

}
