/*
 * Checks that the partone page loads its fixed URL in R.id.webview, that its WebViewClient handles
 * a link by loading it in the same view, and that exactly one RedDotLayout is added to the window
 * manager for this page.
 */
package com.melledor.nakedandfunnyvidoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.mobvista.sdk.ad.Manager.AdEvents;
import com.mobvista.sdk.ad.view.RedDotLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PartoneTest {

	@After
	public void quiet() {
		AppHost.quiet();
	}

	@Test
	public void pageLoadsItsUrlKeepsLinksInsideAndAddsTheFloatingIcon() {
		AdEvents.start();
		partone page = Robolectric.buildActivity(partone.class).setup().get();
		WebView web = page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://videoblog.example/2014/09/fun-naked.html", shadow.getLastLoadedUrl());

		String link = "http://videoblog.example/search/label/naknfunny2";
		// True means the client handled the link itself; the next line shows it loaded it in this
		// WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());

		ShadowWindowManagerImpl windows = Shadow.extract(page.getSystemService(Context.WINDOW_SERVICE));
		int icons = 0;
		for (View v : windows.getViews()) {
			// Views with another context are skipped, so icons added by other activities are not
			// counted.
			icons += v instanceof RedDotLayout && v.getContext() == page ? 1 : 0;
		}
		assertEquals(1, icons);
	}
}
