/*
 * Checks the floating icon: it is added to the activity's window manager, draws the icon named in
 * the config and carries a red dot. It preloads float wall ads into the static
 * FloatAdView.entityList. A tap hides the icon, removes the dot and opens a FloatAdDialog filled
 * from that preloaded list without a new request. Closing the dialog brings the icon back and
 * reports one "close". Because entityList is static and shared by every FloatAdView, the test
 * resets it before building any view.
 */
package com.mobvista.sdk.ad.view;

import static com.mobvista.sdk.ad.Manager.AdEvents.adRequests;
import static com.mobvista.sdk.ad.Manager.AdEvents.dialog;
import static com.mobvista.sdk.ad.Manager.AdEvents.view;
import static com.mobvista.sdk.ad.Manager.AdEvents.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobvista.sdk.ad.Manager.AdEvents;
import com.mobvista.sdk.ad.dialog.FloatAdDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import host.AppHost;
import standin.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class FloatAdViewTest {

	@After
	public void quiet() {
		AppHost.quiet();
	}

	@Test
	public void iconWithRedDotOpensThePreloadedFloatWallAndComesBackOnClose() {
		AdServiceStandIn server = AdEvents.start();
		// The static list outlives earlier tests; clearing it makes the wait below depend on this
		// test's preload.
		FloatAdView.entityList = null;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdEvents events = new AdEvents();
		// the second icon comes from memory
		iconShown(new FloatAdView(activity, events), activity).onDestory();
		FloatAdView floatView = iconShown(new FloatAdView(activity, events), activity);
		RedDotLayout icon = floatView.iconView;
		// Two children before the tap: the icon image and the red dot.
		assertEquals("icon and red dot", 2, icon.getChildCount());
		// Waits until two float wall requests have been seen and the shared list holds two ads.
		// The same request count is checked again once the wall is open.
		waitFor("the float ads preloaded", () -> adRequests(server, "floatwall").size() == 2
				&& FloatAdView.entityList != null && FloatAdView.entityList.size() == 2);

		icon.performClick();
		assertEquals(View.GONE, icon.getVisibility());
		// The tap removes the dot, leaving only the icon image.
		assertEquals("red dot gone", 1, icon.getChildCount());
		FloatAdDialog wall = dialog(FloatAdDialog.class);
		ListView list = view(wall, "app_list");
		waitFor("two rows", () -> list.getChildCount() == 2);
		assertEquals("Tiny Farm", ((TextView) view(list.getChildAt(0), "app_title")).getText().toString());
		// Still two requests: the wall is filled from entityList, not from the service.
		assertEquals("no request for the wall itself", 2, adRequests(server, "floatwall").size());

		((View) view(wall, "mobvista_btn")).performClick();
		assertFalse(wall.isShowing());
		// The icon comes back after the close and is not checked at once, so the test waits.
		waitFor("the icon back", () -> icon.getVisibility() == View.VISIBLE);
		assertEquals(1, events.count("close"));
		floatView.onDestory();
	}

	/**
	 * Asserts that the view's icon was added to the activity's window manager, then waits until
	 * its image shows the configured icon's colour.
	 */
	private static FloatAdView iconShown(FloatAdView floatView, Activity activity) {
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(windows.getViews().contains(floatView.iconView));
		ImageView image = (ImageView) floatView.iconView.getChildAt(0);
		// the icon named in the config, drawn by the stand-in in #43A047
		waitFor("the configured icon", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == Color.parseColor("#43A047"));
		return floatView;
	}
}
