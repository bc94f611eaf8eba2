/*
 * Launches the demo activity and checks that its banner shows ad 5001 and that its three buttons
 * open the overlay, app wall and full-screen dialogs. The dialogs are left open, and the back key
 * is sent last; no assertion follows it.
 */
package com.mobvista.sdk.main;

import static com.mobvista.sdk.ad.Manager.AdEvents.dialog;
import static com.mobvista.sdk.ad.Manager.AdEvents.showsAd;
import static com.mobvista.sdk.ad.Manager.AdEvents.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.melledor.nakedandfunnyvidoes.R;
import com.mobvista.sdk.ad.Manager.AdEvents;
import com.mobvista.sdk.ad.dialog.AdDialog;
import com.mobvista.sdk.ad.dialog.FullScreenAdDialog;
import com.mobvista.sdk.ad.dialog.OverlayAdDialog;
import com.mobvista.sdk.ad.view.BannerAdImageLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class JavaAddBannerActivityTest {

	@After
	public void quiet() {
		AppHost.quiet();
	}

	@Test
	public void buttonsOpenOverlayAppWallAndFullScreenAndTheBannerShows() {
		AdEvents.start();
		JavaAddBannerActivity activity = Robolectric.buildActivity(JavaAddBannerActivity.class).setup().get();
		// The banner is expected as the first child of this container once the activity is set up.
		ViewGroup center = activity.findViewById(R.anim.abc_fade_in);
		assertTrue(center.getChildAt(0) instanceof BannerAdImageLayout);
		BannerAdImageLayout banner = (BannerAdImageLayout) center.getChildAt(0);
		waitFor("the banner's ad", () -> showsAd(banner, 5001));

		activity.findViewById(R.anim.abc_fade_out).performClick();
		// Each click waits for its own dialog class, so the earlier dialogs are still open when
		// the next one is checked.
		assertNotNull(dialog(OverlayAdDialog.class));
		activity.findViewById(R.anim.abc_slide_in_bottom).performClick();
		assertNotNull(dialog(AdDialog.class));
		activity.findViewById(R.anim.abc_slide_in_top).performClick();
		assertNotNull(dialog(FullScreenAdDialog.class));

		// Passes as long as onKeyDown returns without throwing while the three dialogs are open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
