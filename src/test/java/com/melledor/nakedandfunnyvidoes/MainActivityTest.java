/*
 * Robolectric tests of the app's start screen, with AdEvents.start() before each test and
 * AppHost.quiet() after it. One test builds MainActivity and waits for the app wall dialog to list
 * three rows with the expected first title, and for the overlay dialog to show campaign 3001. The
 * other clicks the first three children of the content root and checks the started activities are
 * partone, parttwo and partthree in that order.
 */
package com.melledor.nakedandfunnyvidoes;

import static com.mobvista.sdk.ad.Manager.AdEvents.dialog;
import static com.mobvista.sdk.ad.Manager.AdEvents.view;
import static com.mobvista.sdk.ad.Manager.AdEvents.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.mobvista.sdk.ad.Manager.AdEvents;
import com.mobvista.sdk.ad.dialog.AdDialog;
import com.mobvista.sdk.ad.dialog.OverlayAdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		AdEvents.start();
	}

	@After
	public void quiet() {
		AppHost.quiet();
	}

	@Test
	public void startScreenShowsAppWallAndOverlayAds() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ListView rows = view(dialog(AdDialog.class), "app_list");
		waitFor("three app wall rows", () -> rows.getChildCount() == 3);
		assertEquals("Puzzle Garden", ((TextView) view(rows.getChildAt(0), "app_title")).getText().toString());
		OverlayAdDialog overlay = dialog(OverlayAdDialog.class);
		waitFor("the overlay's first ad", () -> overlay.getImageLayout().getEntity() != null);
		assertEquals(3001L, overlay.getImageLayout().getEntity().getCampaignid().longValue());
	}

	@Test
	public void pageButtonsOpenTheirPages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The content root's first child holds the buttons, in the same order as pages.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		Class<?>[] pages = { partone.class, parttwo.class, partthree.class };
		for (int i = 0; i < pages.length; i++) {
			buttons.getChildAt(i).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity its own click started.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
		}
	}
}
