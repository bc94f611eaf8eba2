/*
 * Robolectric tests of a click on a banner ad view with AdManager as its click listener. setUp
 * builds an Activity, waits for AdManager to bind the download service, gives the view an APK ad
 * with package and redirect URL, removes any earlier file and record, and clears the server's
 * hits. The tests cover the full path (redirect, download, install intent, speed report, progress
 * at 100%), launching an installed app, reusing or redownloading a finished record depending on
 * whether its file is a valid APK, and opening a market link without download.
 */
package com.mobvista.sdk.ad.Manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framework.download.DownloadOperator;
import com.framework.download.DownloadServiceUtil;
import com.mobvista.core.util.Constants;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.dialog.OverlayAdDialog;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.view.BannerAdImageLayout;
import com.zaltatro.download.DownloadFile;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import host.AppHost;
import standin.AdServiceStandIn;

/** A click on an ad view, handled by AdManager as a banner's click listener hands it on. */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
	static final String PKG = "com.example.offer.cardduel";
	static final String APK_PATH = "/standin/apk/" + PKG + ".apk";

	AdServiceStandIn server;
	Application app;
	AdManager manager;
	BannerAdImageLayout view;
	File apkFile;

	@Before
	public void setUp() throws Exception {
		server = AppHost.start();
		app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Cleared so the wait below sees the binding made by this AdManager.
		DownloadServiceUtil.sService = null;
		manager = new AdManager(activity);
		await(() -> DownloadServiceUtil.sService != null);

		ApkAdEntity ad = new ApkAdEntity();
		ad.setCampaignid(5001);
		ad.setPackageName(PKG);
		ad.setAppName("Card Duel");
		ad.setRedirecturl("http://click.example/standin/5001");
		view = manager.createBannerLayout(activity, 20);
		view.setEntity(ad);
		view.addClickListener(manager);
		// The download writes to dataDir plus the package name plus .apk, the path the install
		// checks expect.
		apkFile = new File(Constants.dataDir + PKG + ".apk");
		apkFile.delete();
		// the download records outlive a test (one database helper per process)
		new DownloadOperator(app).delete(PKG);
		// Settling first and then clearing hits keeps setUp's own requests out of the empty-hit
		// checks.
		AppHost.settle(50);
		server.clearHits();
	}

	/**
	 * Checks up to 300 times with AppHost.settle(50) between checks and fails if the condition
	 * never held.
	 */
	static void await(BooleanSupplier condition) {
		boolean met = false;
		for (int i = 0; i < 300 && !(met = condition.getAsBoolean()); i++) {
			AppHost.settle(50);
		}
		assertTrue(met);
	}

	static byte[] apk() throws Exception {
		try (InputStream in = AdClickTest.class.getResourceAsStream("/offer.apk")) {
			return in.readAllBytes();
		}
	}

	/**
	 * Takes and removes the next started activity intent, null when there is none.
	 */
	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * An install is an ACTION_VIEW of the file's Uri with the APK MIME type.
	 */
	void assertInstallIntent(Intent install) {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apkFile), install.getData());
	}

	/** A finished record of the ad's package, as the download service leaves it. */
	void finishedRecord(byte[] content) throws Exception {
		apkFile.getParentFile().mkdirs();
		Files.write(apkFile.toPath(), content);
		DownloadFile record = new DownloadFile();
		record.setKey(PKG);
		record.setResUrl("http://cdn.example" + APK_PATH);
		record.setFilePath(apkFile.getPath());
		record.setFileName(apkFile.getName());
		record.setFileSize(content.length);
		record.setHaveRead(content.length);
		record.setState(5);
		record.setExt2(PKG);
		new DownloadOperator(app).insert(record);
	}

	/**
	 * One line per request as method, host and path, in the order server.hits() returns them.
	 */
	String hitPaths() {
		StringBuilder sb = new StringBuilder();
		for (AdServiceStandIn.Hit h : server.hits())
			sb.append(h.method).append(' ').append(h.host).append(h.path).append('\n');
		return sb.toString();
	}

	@After
	public void quiet() {
		AppHost.quiet();
	}

	@Test
	public void clickFollowsRedirectDownloadsWithProgressAndInstalls() throws Exception {
		view.performClick();
		Intent[] install = new Intent[1];
		// The array lets the lambda keep the intent it took, since nextStarted removes it.
		await(() -> (install[0] = nextStarted()) != null);

		assertInstallIntent(install[0]);
		assertArrayEquals(apk(), Files.readAllBytes(apkFile.toPath()));
		assertEquals(5, new DownloadOperator(app).query(PKG).getState());
		String paths = hitPaths();
		// The redirect URL must be requested first, then the APK.
		assertTrue(paths, paths.startsWith("GET click.example/standin/5001\nGET cdn.example" + APK_PATH + "\n"));
		await(() -> hitPaths().contains("POST logapi.example/speed"));
		for (AdServiceStandIn.Hit h : server.hits())
			if (h.path.equals("/speed"))
				assertTrue(h.decoded, h.decoded.contains("\"campaignid\":\"5001\"") && h.decoded.contains("\"is_apk\":\"1\""));
		// Settling lets the last progress update reach the view before its bar and text are read.
		AppHost.settle(50);
		ProgressBar bar = view.findViewById(ResUtil.getViewId(app, "pb_download"));
		TextView text = view.findViewById(ResUtil.getViewId(app, "tv_progress"));
		assertEquals(100, bar.getProgress());
		assertEquals("100%", text.getText().toString());
	}

	@Test
	public void overlayClosedByBackHearsNoMoreProgress() {
		OverlayAdDialog overlay = new OverlayAdDialog(view.getContext(), null);
		overlay.getImageLayout().setEntity(view.getEntity());
		overlay.show();
		// Back dismisses the overlay; the download started by the banner click must then leave the
		// overlay's bar at 0.
		overlay.onBackPressed();
		assertFalse(overlay.isShowing());

		view.performClick();
		await(() -> nextStarted() != null);
		AppHost.settle(50);
		ProgressBar bar = overlay.getImageLayout().findViewById(ResUtil.getViewId(app, "pb_download"));
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void installedAppIsLaunched() {
		// The package is registered with a launcher activity so the click can resolve a launch
		// intent.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		pm.installPackage(info);
		ComponentName main = new ComponentName(PKG, PKG + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);

		view.performClick();
		// The launch happens during the click, and the empty hit log shows nothing was fetched.
		assertEquals(main, nextStarted().getComponent());
		AppHost.settle(300);
		assertEquals("", hitPaths());
	}

	@Test
	public void finishedValidApkIsInstalledWithoutDownload() throws Exception {
		finishedRecord(apk());
		view.performClick();
		// A valid file under a finished record is installed during the click, with no request.
		assertInstallIntent(nextStarted());
		AppHost.settle(300);
		assertEquals("", hitPaths());
	}

	@Test
	public void finishedInvalidApkIsNotInstalledButDownloadedAgain() throws Exception {
		finishedRecord("not an apk".getBytes());
		view.performClick();
		// An invalid file is not installed at once; a fresh download follows and ends in an
		// install.
		assertNull(nextStarted());

		Intent[] install = new Intent[1];
		await(() -> (install[0] = nextStarted()) != null);
		assertInstallIntent(install[0]);
		assertArrayEquals(apk(), Files.readAllBytes(apkFile.toPath()));
		assertTrue(hitPaths().contains("GET cdn.example" + APK_PATH));
	}

	@Test
	public void marketLinkIsOpenedWithoutDownload() {
		// A market scheme is opened as a VIEW intent instead of being fetched.
		view.getEntity().setRedirecturl("market://details?id=" + PKG);
		view.performClick();
		Intent[] opened = new Intent[1];
		await(() -> (opened[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		assertEquals(Uri.parse("market://details?id=" + PKG), opened[0].getData());
		AppHost.settle(300);
		assertEquals("", hitPaths());
	}
}
