/*
 * Tests DisplayVideoActivity, opened on a freshly encoded 480x640 video and a cover that is half
 * black and half white. Publishing is checked against AppServer, whose discover list must then
 * hold the video. It is also checked against a local HttpServer that accepts the upload but
 * refuses the publish. The other tests cover the MD5 helper, the blurred cover and the watermarked
 * Twitter share. setUp gives each test its own temp directory and activity, and run and waitFor
 * come from GifEditActivityTest.
 */
package com.dradavan.camera.activity;

import static com.dradavan.camera.activity.GifEditActivityTest.run;
import static com.dradavan.camera.activity.GifEditActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.dradavan.camera.R;
import com.dradavan.camera.data.model.DiscoveryEntry;
import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DisplayVideoActivityTest {

	private String video;
	private DisplayVideoActivity activity;

	@Before
	public void setUp() throws Exception {
		File dir = Files.createTempDirectory("display").toFile();
		video = new File(dir, "clip.mp4").getPath();
		// The testsrc pattern at 10 fps for one second gives ten 480x640 frames; that size later
		// shows up as the "480_640" dimension.
		run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=s=480x640:d=1:r=10", "-pix_fmt", "yuv420p", video);
		// Cover: left half black, right half white.
		Bitmap cover = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// Columns 0 to 49 turn black below, so column 50 is the first white one and lies right on
		// the edge the blur test samples.
		cover.eraseColor(0xFFFFFFFF);
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 50; x++) {
				cover.setPixel(x, y, 0xFF000000);
			}
		}
		File coverFile = new File(dir, "cover.png");
		FileOutputStream out = new FileOutputStream(coverFile);
		cover.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayVideoActivity.class)
				.putExtra("video_path", video).putExtra("COVER_PATH", coverFile.getPath());
		activity = Robolectric.buildActivity(DisplayVideoActivity.class, intent).setup().get();
	}

	@Test
	public void publishPutsVideoInFeed() throws Exception {
		URI server = URI.create(ApiUrls.BASE_URL);
		AppServer.start(server.getPort());
		try {
			// The click disables the button before the upload starts. Once the publish succeeds,
			// the label reads the posted text and the button stays disabled.
			activity.publishButton.performClick();
			waitFor(() -> activity.publishButton.getText().toString().equals(activity.getString(R.string.posted)));
			assertFalse(activity.publishButton.isEnabled());

			// The local feed cache holds the published video with its size.
			List<DiscoveryEntry> cached = activity.publishedVideoStore.getRemotesFromDB(0, 10);
			assertEquals(1, cached.size());
			assertEquals("480_640", cached.get(0).dimension);

			// The server's discover list has it too.
			HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.API_BASE_URL + "/media/discover").openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write("{\"id\":\"0\",\"count\":50}".getBytes(StandardCharsets.UTF_8));
			JSONArray feed = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
					.getJSONObject("data").getJSONArray("mediaList");
			boolean found = false;
			for (int i = 0; i < feed.length(); i++) {
				JSONObject media = feed.getJSONObject(i);
				// An entry counts only when both the cached mediaId and the dimension match.
				found |= media.getString("mediaId").equals(cached.get(0).mediaId) && media.getString("dimension").equals("480_640");
			}
			// The feed text is the failure message, so a failed run shows what the server
			// returned.
			assertTrue(feed.toString(), found);
		} finally {
			AppServer.stop();
		}
	}

	@Test
	public void failedUploadOrPublishLeavesPublishForAnotherTry() throws Exception {
		// No server: the upload fails.
		activity.publishButton.performClick();
		assertFalse(activity.publishButton.isEnabled());
		waitFor(() -> activity.publishButton.isEnabled());
		assertEquals(View.GONE, activity.publishProgressView.getVisibility());

		// The upload goes through, the publish is refused.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ApiUrls.BASE_URL).getPort()), 0);
		// The handler serves these bodies in order, one per request: code 0 with id "7" for the
		// upload, then code 3 for the publish.
		String[] answers = {"{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"7\"}}", "{\"code\":3,\"msg\":\"refused\"}"};
		int[] calls = new int[1];
		server.createContext("/", exchange -> {
			// The request body is drained before replying. The length given to sendResponseHeaders
			// must equal the bytes written after it.
			exchange.getRequestBody().readAllBytes();
			byte[] answer = answers[calls[0]++].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			activity.publishButton.performClick();
			waitFor(() -> activity.publishButton.isEnabled());
			// Two requests mean the upload ran and the publish was tried once before the button
			// came back.
			assertEquals(2, calls[0]);
			assertEquals(activity.getString(R.string.publish_photo_on_dradavan), activity.publishButton.getText().toString());
		} finally {
			// Stopping with no delay frees the port for the next test.
			server.stop(0);
		}
	}

	@Test
	public void md5KeepsLeadingZeros() throws Exception {
		File file = new File(video + ".txt");
		Files.write(file.toPath(), "clip291".getBytes(StandardCharsets.UTF_8));
		// The expected digest starts with "00", so a hex conversion that dropped leading zeros
		// would yield a shorter string and fail here.
		assertEquals("00910afc77f92fa90ce0aee36e4ab33c", CommonUtils.getFileMD5(file));
	}

	@Test
	public void coverIsBlurredAndTwitterGetsWatermarkedCopy() throws Exception {
		// The blurred cover is set asynchronously, so the drawable stays null until the blur
		// finishes.
		waitFor(() -> activity.coverImageView.getDrawable() != null);
		Bitmap blurred = ((BitmapDrawable) activity.coverImageView.getDrawable()).getBitmap();
		// Masking with 0xFF takes the blue byte. Unblurred, column 50 is white (255), so a value
		// between 60 and 200 shows black was mixed in across the edge.
		int edge = blurred.getPixel(50, 50) & 0xFF;
		assertTrue("edge " + edge, edge > 60 && edge < 200);

		// A bare PackageInfo is enough for the shadow package manager to report Twitter as
		// installed.
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		twitter.applicationInfo = new ApplicationInfo();
		twitter.applicationInfo.packageName = twitter.packageName;
		shadowOf(activity.getPackageManager()).installPackage(twitter);
		// The watermark image is copied as the home screen would, because the share needs it on
		// disk.
		CommonUtils.copyRawFile(activity, R.raw.img_watermark, FileUtils.WATERMARK_NAME);

		activity.findViewById(R.id.link_to_twitter).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_SEND, next[0].getAction());
		assertEquals("com.twitter.android", next[0].getComponent().getPackageName());
		Uri shared = next[0].getParcelableExtra(Intent.EXTRA_STREAM);
		File copy = new File(shared.getPath());
		assertEquals("watermarkShare.mp4", copy.getName());
		// A differing digest shows the shared file is a new encoding, not a byte copy of the clip.
		// ffprobe then checks it is still H.264 at 480x640.
		assertFalse(CommonUtils.getFileMD5(copy).equals(CommonUtils.getFileMD5(new File(video))));
		assertEquals("h264,480,640", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=codec_name,width,height", "-of", "csv=p=0", copy.getPath()).trim());
	}
}
