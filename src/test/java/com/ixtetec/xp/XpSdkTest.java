/*
 * Robolectric tests of the xp SDK against the stub AdServer, which runs once for the class on a
 * free local port. Each test drives public entry points (CampaignSdk, RewardSdk, NativeSdk, the
 * tasks, SdkService, SdkReceiver) and checks what was stored, what reached the server and which
 * callbacks fired. Asynchronous work is awaited with waitFor or a latch; everything else is
 * expected to be done when the call returns.
 */
package com.ixtetec.xp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixtetec.CommonDefine;
import com.ixtetec.common.info.PackageHelper;
import com.ixtetec.common.task.BaseTask;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.db.ClickStore;
import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.identity.DeviceIdentity;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.nativead.NativeAdManager;
import com.ixtetec.xp.task.CampaignListTask;
import com.ixtetec.xp.task.LogoListener;
import com.ixtetec.xp.task.LogoTask;
import com.ixtetec.xp.task.NativeAdListTask;
import com.ixtetec.xp.task.PromotionListTask;
import com.ixtetec.xp.task.RewardTask;
import com.ixtetec.xp.task.UploadEventTask;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class XpSdkTest {

	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		// Unless a server address is given, port 0 makes the OS pick a free port, and the socket
		// is closed again so AdServer can bind it; AdServer is then started on the port of
		// CommonDefine.SERVER_URL.
		if (System.getProperty("ixtetec.server") == null) {
			ServerSocket socket = new ServerSocket(0);
			System.setProperty("ixtetec.server", "http://127.0.0.1:" + socket.getLocalPort());
			socket.close();
		}
		AdServer.start(URI.create(CommonDefine.SERVER_URL).getPort());
	}

	@AfterClass
	public static void stopServer() {
		AdServer.stop();
	}

	/** The SDK keeps its stores and tasks in statics; each test app starts without them. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CampaignSdk.sdkDestroy();
		PackageHelper.installedPackagesCache = null;
		// Each row is a class followed by the names of its static fields to clear, so the loop
		// below skips index 0; a new entry needs the exact declared field name, or
		// getDeclaredField throws NoSuchFieldException.
		Object[][] statics = { { RewardSdk.class, "campaignDBAdapter", "eventDBAdapter" },
				{ NativeAdManager.class, "eventStore", "campaignDb", "clickStore" }, { RewardTask.class, "task" },
				{ UploadEventTask.class, "task" }, { PromotionListTask.class, "instance" },
				{ CampaignListTask.class, "instance" } };
		for (Object[] s : statics) {
			for (int i = 1; i < s.length; i++) {
				Field f = ((Class<?>) s[0]).getDeclaredField((String) s[i]);
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Cleared so that a package list cached before this install is not reused.
		PackageHelper.installedPackagesCache = null;
	}

	private static List<String> ids(List<?> items) {
		List<String> ids = new ArrayList<String>();
		for (Object o : items) {
			ids.add(o instanceof NativeAd ? ((NativeAd) o).getCampaignId() : ((CampaignItem) o).getCampaignId());
		}
		return ids;
	}

	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times, 50 ms apart (about five seconds), then asserts once more so that
		// the failure message names what was awaited.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(what, condition.call());
	}

	private int uploaded(String campaignId, String action) {
		int n = 0;
		for (JSONObject e : AdServer.events()) {
			// Counts the server's recorded events whose campaignId and actionType both match;
			// optString turns a missing field into an empty string, which matches only an empty
			// argument.
			n += campaignId.equals(e.optString("campaignId")) && action.equals(e.optString("actionType")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void initSdkStoresPromotionListAndLogos() throws Exception {
		CampaignSdk.initSDK(app, null);

		// The first initSDK is expected to have fetched and stored the list before it returns,
		// with all three campaigns kept, the disabled one included.
		assertEquals(List.of("pr-1", "pr-2", "pr-3"), ids(CampaignSdk.getCampaignDBAdapter().queryCampaigns(1)));
		assertEquals(2, CampaignSdk.getNewListCampaignNumber()); // pr-3 is disabled
		assertFalse(DeviceIdentity.getInstance(app).getDeviceId().isEmpty());

		// the next start finds the list stored and loads its logos in the background
		CampaignSdk.initSDK(app, null);
		final File dir = new File(TaskInitializer.getStorage(app).getDirPath());
		// The logo file names are the last path segments of the logo URLs.
		waitFor("logos", () -> new File(dir, "racer.png").isFile() && new File(dir, "chef.png").isFile());
		CampaignSdk.sdkDestroy();
		assertEquals(0, CampaignSdk.getNewListCampaignNumber());
	}

	@Test
	public void md5IsTheHexDigest() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SdkUtils.md5("abc".getBytes("UTF-8")));
	}

	@Test
	public void rewardListenerAnsweredFromFetchedListAndInstalledAppsLeftOut() {
		install("com.example.puzzle");
		AtomicReference<Boolean> answer = new AtomicReference<Boolean>();
		RewardSdk.registerListener(app, answer::set);

		// The listener is expected to be answered during registerListener, with false because the
		// other recommended app is not installed yet.
		assertEquals(Boolean.FALSE, answer.get());
		assertEquals(List.of("rw-2"), ids(RewardSdk.getAvailableApps()));
		install("com.example.notes");
		assertTrue(RewardSdk.isInstalledAllRecommendApps());
	}

	@Test
	public void nonZeroReturnCodeFailsTheTask() {
		// The unknown app id is expected to draw a non-zero return code, so the listener hears
		// false, no fetch time is saved and nothing is stored.
		DeviceIdentity.getInstance(app).saveAppId("unknown-app");
		AtomicReference<Boolean> answer = new AtomicReference<Boolean>();
		RewardSdk.registerListener(app, answer::set);

		assertEquals(Boolean.FALSE, answer.get());
		assertEquals(0, PrefsStore.getInstance(app).getLong("LAST_GET_REWARD_LIST_TIME", 0));
		assertTrue(new CampaignDb(app).queryCampaigns(2).isEmpty());

		// a failed event upload is still heard by the service that asked for it
		new EventDbAdapter(app).insertEvent("nt-9", 5, 0, 0, "Quick Notes", "unknown-app", "", "");
		// Runs one start command of the service for the upload task synchronously; the service
		// should stop itself although the upload failed, leaving the event pending.
		SdkService service = Robolectric.buildService(SdkService.class,
				SdkService.getIntent(app, SdkService.COMMAND_UPLOADEVENT_TASK)).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(new EventDbAdapter(app).hasPendingEvents());
	}

	@Test
	public void nativeAdsGroupedByPlacementThenCachedWithoutUsedUpAds() throws Exception {
		install("com.example.chef");
		String[] placements = { "pl-feed", "pl-exit" };
		AtomicReference<Map> fetched = new AtomicReference<Map>();
		// No latch here: the callback is expected to have fired before requestNativeAd returns.
		NativeSdk.requestNativeAd(app, placements, callback(fetched, null));

		// nt-3 has no display time left; nt-4 (pl-exit) advertises an installed app
		assertEquals(1, fetched.get().size());
		List<NativeAd> feed = (List<NativeAd>) fetched.get().get("pl-feed");
		assertEquals(List.of("nt-1", "nt-2"), ids(feed));

		// Two shows of nt-1 are expected to use up its display time, which is written to the
		// database in the background, hence the wait below.
		NativeSdk.onAdShow(app, feed.get(0));
		NativeSdk.onAdShow(app, feed.get(0));
		final CampaignDb db = new CampaignDb(app);
		waitFor("display time used up", () -> db.queryCampaigns(5).get(0).getPromotionTime() == 0);

		AtomicReference<Map> cached = new AtomicReference<Map>();
		CountDownLatch done = new CountDownLatch(1);
		// The cached request answers on another thread, so the latch waits up to five seconds;
		// nt-1 is left out because its display time is used up.
		NativeSdk.requestCachedNativeAd(app, placements, callback(cached, done));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("nt-2"), ids((List<?>) cached.get().get("pl-feed")));
		waitFor("impressions uploaded", () -> !new EventDbAdapter(app).hasEvents());
	}

	/**
	 * onSuccess keeps the map and releases the latch when one is given; onFailure does nothing, so
	 * a failure shows up as a null map or a latch timeout.
	 */
	private static NativeSdk.AdsCallback callback(final AtomicReference<Map> result, final CountDownLatch done) {
		return new NativeSdk.AdsCallback() {
			public void onSuccess(Map nativeAds) {
				result.set(nativeAds);
				if (done != null) {
					done.countDown();
				}
			}

			public void onFailure() {
			}
		};
	}

	@Test
	public void adEventsUploadedAndClickTurnedIntoInstallEvent() throws Exception {
		// org.json accepts unquoted keys and single-quoted values, so this builds a campaign
		// without a server answer.
		CampaignItem item = new CampaignItem(new JSONObject("{campaignId:'nt-9', pkgName:'com.example.notes',"
				+ " name:'Quick Notes', appAlias:'notes', placementName:'feed', placementId:'pl-feed'}"));
		item.setRealCampaignType(5);
		NativeSdk.onAdShow(app, new NativeAd(item));
		NativeSdk.onAdClick(app, new NativeAd(item));
		final EventDbAdapter events = new EventDbAdapter(app);
		// Waits until the server has one event of each of the two action types for nt-9 and the
		// local event store is empty.
		waitFor("uploaded", () -> uploaded("nt-9", "0") == 1 && uploaded("nt-9", "1") == 1 && !events.hasEvents());

		final List<Boolean> recommended = new ArrayList<Boolean>();
		// The receiver is called directly with a package-added intent for the clicked app's
		// package, as the system would send on install.
		new SdkReceiver() {
			public void onInstallRecommendApp(boolean allDownloaded) {
				recommended.add(allDownloaded);
			}
		}.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));

		assertTrue(new ClickStore(app).getClicksByPackage("com.example.notes").isEmpty());
		assertTrue(recommended.isEmpty()); // not a reward wall click
		// reduce keeps the last matching hit, the one sent for this install; get fails if none was
		// sent.
		Map<String, String> hit = GoogleAnalytics.getInstance(app).newTracker("UA-00000000-1").getHits().stream()
				.filter(h -> "Ad install".equals(h.get("&ec"))).reduce((a, b) -> b).get();
		assertEquals("Implanted Ad install", hit.get("&ea"));
		assertEquals("notes(feed)", hit.get("&el"));

		// The receiver is expected to have started SdkService; running that intent here should
		// upload one event with action type 2 for nt-9 and leave the store empty.
		Intent command = shadowOf(app).getNextStartedService();
		SdkService service = Robolectric.buildService(SdkService.class, command).create().startCommand(0, 1).get();
		assertEquals(1, uploaded("nt-9", "2"));
		assertFalse(events.hasEvents());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void logoTaskWritesFileAndCampaignListTaskStoresAutoActive() throws Exception {
		final List<String> done = new ArrayList<String>();
		LogoListener listener = new LogoListener() {
			public void onSuccess(String url) {
				done.add("ok " + url);
			}

			public void onFailure(String url) {
				done.add("failed " + url);
			}
		};
		String url = CommonDefine.SERVER_URL + "/logo/notes.png?v=2";
		// A null path leaves the file location to LogoTask; it is expected under the storage
		// directory as notes.png, the URL's last segment without its query.
		LogoTask.loadLogo(app, url, null, true, listener, 0);
		LogoTask.loadLogo(app, CommonDefine.SERVER_URL + "/logo/missing.png", null, true, listener, 0);
		LogoTask.loadLogoByUrl(app, CommonDefine.SERVER_URL + "/logo/chef.png", true, listener, 0);

		// The listener results are expected in call order, so each load finishes before its call
		// returns, and the missing logo reports failure.
		assertEquals(List.of("ok " + url, "failed " + CommonDefine.SERVER_URL + "/logo/missing.png",
				"ok " + CommonDefine.SERVER_URL + "/logo/chef.png"), done);
		File file = new File(TaskInitializer.getStorage(app).getDirPath(), "notes.png");
		assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/data/logos/notes.png").toPath()),
				Files.readAllBytes(file.toPath())));

		assertNull(PrefsStore.getInstance(app).getString("017", null));
		CampaignListTask.getInstance(app, true, null, true);
		// The key is unset before the campaign list fetch and holds this pattern after it.
		assertEquals("^rw-.*", PrefsStore.getInstance(app).getString("017", null));
	}

	@Test
	public void listTasksSendUserActiveFlagAndTellTheirCallbacks() {
		final List<String> heard = new ArrayList<String>();
		BaseTask.TaskCallback callback = new BaseTask.TaskCallback() {
			public void onInitializeTaskSuccess() {
				heard.add("ok");
			}

			public void onInitializeTaskFail() {
				heard.add("failed");
			}

			public void onTaskFinish() {
				heard.add("finish");
			}
		};
		// The native ad fetch gets no callback, so only the two list tasks add to heard, each
		// reporting success and then finish.
		CampaignListTask.getInstance(app, false, callback, true);
		PromotionListTask.fetchPromotionList(app, false, callback, true);
		NativeAdListTask.fetchNativeAds(app, false, true, new String[] { "pl-feed" }, null);

		assertEquals(List.of("ok", "finish", "ok", "finish"), heard);
		List<String> sent = new ArrayList<String>();
		for (JSONObject body : AdServer.bodies()) {
			sent.add(body.optInt("type") + ":" + body.optString("isActiveConnect"));
		}
		// Only the last three bodies, the ones sent by the three calls above, are compared; each
		// is expected to carry isActiveConnect 0.
		assertEquals(List.of("1:0", "4:0", "5:0"), sent.subList(sent.size() - 3, sent.size()));
	}
}
