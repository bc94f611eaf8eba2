package com.mobvista.sdk.ad.view;

import static com.mobvista.sdk.ad.Manager.AdEvents.hits;
import static com.mobvista.sdk.ad.Manager.AdEvents.showsAd;
import static com.mobvista.sdk.ad.Manager.AdEvents.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mobvista.sdk.ad.Manager.AdEvents;
import com.mobvista.sdk.ad.view.assets.ResourcePaths;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import standin.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AnimationLayoutTest {

	@After
	public void quiet() {
		AppHost.quiet();
	}

	@Test
	public void giftIsFetchedAndPlayedAndATapOpensItOntoTheOverlayAd() {
		AdServiceStandIn server = AdEvents.start();
		// Deleting the whole gift directory forces both animation files to be downloaded, so each
		// count below starts at one.
		deleteTree(new File(ResourcePaths.giftDir));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AnimationLayout gift = new AnimationLayout(activity);
		activity.setContentView(gift);

		// The gift is playing once the close button is visible and the first child's three-frame
		// animation is running.
		waitFor("the gift playing", () -> gift.closeButton != null && gift.closeButton.getVisibility() == View.VISIBLE
				&& playing(gift, 3));
		assertEquals(1, hits(server, "/config.php"));
		assertEquals(1, hits(server, "/standin/anim/gift_start.data"));
		assertTrue(new File(ResourcePaths.giftOpenRoot + "gift_open.data").isFile());

		gift.getChildAt(0).performClick();
		waitFor("the open animation playing", () -> playing(gift, 4));
		// The close button is hidden while the open animation plays and is shown again once the
		// overlay ad is in place.
		assertEquals(View.GONE, gift.closeButton.getVisibility());
		// Moves the main looper's clock on 1 s so that delayed steps after the tap can add the
		// overlay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		OverLayAdImageLayout overlay = null;
		// If several children are overlays, the last one found is kept.
		for (int i = 0; i < gift.getChildCount(); i++) {
			if (gift.getChildAt(i) instanceof OverLayAdImageLayout) {
				overlay = (OverLayAdImageLayout) gift.getChildAt(i);
			}
		}
		// A final copy of the found overlay, so the lambda below can use it.
		OverLayAdImageLayout shown = overlay;
		waitFor("the overlay ad", () -> shown != null && showsAd(shown, 3001));
		assertEquals(View.VISIBLE, gift.closeButton.getVisibility());

		// with the open animation kept, the next gift fetches only the normal one and plays it
		deleteTree(new File(ResourcePaths.giftNormalRoot));
		AnimationLayout again = new AnimationLayout(activity);
		activity.setContentView(again);
		waitFor("the next gift playing", () -> again.closeButton != null
				&& again.closeButton.getVisibility() == View.VISIBLE && playing(again, 3));
		// A second start download and still one open download prove the open file was reused from
		// disk.
		assertEquals(2, hits(server, "/standin/anim/gift_start.data"));
		assertEquals(1, hits(server, "/standin/anim/gift_open.data"));
	}

	/**
	 * True only if the first child's background is a running AnimationDrawable with the given
	 * frame count; a gift with no children is never playing.
	 */
	private static boolean playing(AnimationLayout gift, int frames) {
		Drawable d = gift.getChildCount() == 0 ? null : ((ImageView) gift.getChildAt(0)).getBackground();
		return d instanceof AnimationDrawable && ((AnimationDrawable) d).getNumberOfFrames() == frames
				&& ((AnimationDrawable) d).isRunning();
	}

	/**
	 * Depth-first delete. listFiles() returns null for a plain or missing file, which ends the
	 * recursion, and the delete results are not checked, so a missing tree passes quietly.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		f.delete();
	}
}
