// Test support (not a test): records what an AdListener hears, and waits for the app's threads.
package com.mobvista.sdk.ad.Manager;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.entity.MsgEntity;
import com.mobvista.sdk.ad.view.AbstractDownloadView;
import com.mobvista.sdk.db.FrequenceCapDao;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import standin.AdServiceStandIn;

public final class AdEvents implements AdListener {
	/**
	 * Kept in the order heard, so count can show each callback came exactly once.
	 */
	public final List<String> events = new ArrayList<>();
	public MsgEntity error;

	@Override
	public void onAdClick() {
		events.add("click");
	}

	@Override
	public void onAdClose() {
		events.add("close");
	}

	@Override
	public void onAdError(MsgEntity msgEntity) {
		error = msgEntity;
		events.add("error");
	}

	@Override
	public void onAdShow() {
		events.add("show");
	}

	@Override
	public void onNoAd() {
		events.add("noad");
	}

	public int count(String event) {
		return Collections.frequency(events, event);
	}

	/**
	 * Starts the stand-in once work left running by earlier tests has gone quiet, with no hits and
	 * no display counts in the frequency-cap table.
	 */
	public static AdServiceStandIn start() {
		AdServiceStandIn server = AppHost.start();
		// Quieting before clearing keeps late requests from earlier tests from landing after the
		// clear.
		AppHost.quiet();
		server.clearHits();
		// Display counts left from earlier tests would cap campaigns and turn expected ads into
		// onNoAd.
		new FrequenceCapDao(RuntimeEnvironment.getApplication()).delete(null, null);
		return server;
	}

	/** Lets the app work until the condition holds; fails after 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is checked only between settles, so the last check can run a little past 10
		// s.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			AppHost.settle(50);
		}
	}

	/** The latest shown dialog of exactly this class, waiting for it to appear. */
	public static <T extends Dialog> T dialog(Class<T> type) {
		waitFor(type.getSimpleName(), () -> latest(type) != null);
		return latest(type);
	}

	public static <T extends Dialog> T latest(Class<T> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the end so the newest wins; the exact class match leaves out subclasses, and
		// isShowing leaves out dialogs since dismissed.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).getClass() == type && shown.get(i).isShowing()) {
				return type.cast(shown.get(i));
			}
		}
		return null;
	}

	public static <T extends View> T view(Dialog dialog, String idName) {
		return dialog.findViewById(ResUtil.getViewId(dialog.getContext(), idName));
	}

	public static <T extends View> T view(View root, String idName) {
		return root.findViewById(ResUtil.getViewId(root.getContext(), idName));
	}

	/** Whether the view holds the ad and shows its image (the stand-in draws each ad's image in its inventory colour). */
	public static boolean showsAd(AbstractDownloadView view, long campaign) {
		Drawable d = view.getImageView().getDrawable();
		return view.getEntity() != null && view.getEntity().getCampaignid() == campaign && d instanceof BitmapDrawable
				&& ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == color(campaign);
	}

	static int color(long campaign) {
		// The inventory is read again on every call; a read or parse failure fails the test
		// instead of yielding a colour.
		try (InputStream in = AdEvents.class.getResourceAsStream("/standin/inventory.json")) {
			JSONArray ads = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++) {
				if (ads.getJSONObject(i).getLong("campaignid") == campaign) {
					return Color.parseColor(ads.getJSONObject(i).getString("color"));
				}
			}
		} catch (IOException | JSONException e) {
			throw new AssertionError(e);
		}
		// An unknown campaign is a mistake in the test, not a false result.
		throw new AssertionError("no campaign " + campaign);
	}

	/** Requests the stand-in received whose URL contains the text. */
	public static long hits(AdServiceStandIn server, String urlPart) {
		return server.hits().stream().filter(h -> h.url().contains(urlPart)).count();
	}

	/** Decoded ad requests of one ad type. */
	public static List<String> adRequests(AdServiceStandIn server, String adType) {
		List<String> out = new ArrayList<>();
		for (AdServiceStandIn.Hit h : server.hits()) {
			// The quoted adtype field is matched, so only requests of exactly that type count.
			if (h.path.equals("/request.php") && h.decoded.contains("\"adtype\":\"" + adType + "\"")) {
				out.add(h.decoded);
			}
		}
		return out;
	}
}
