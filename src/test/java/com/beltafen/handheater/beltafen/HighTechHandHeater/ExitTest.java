/*
 * Robolectric tests for the Exit activity, rebuilt through setup() before each test. Its two ad
 * web views must load ad pages carrying the user parameters and must hide on a load error. Both
 * its button and its menu key must finish it, opening Options.LINK_MARKET only when CheckBox01 is
 * ticked.
 */
package com.beltafen.handheater.beltafen.HighTechHandHeater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest
{
	private Exit exit;

	@Before
	public void start()
	{
		exit = Robolectric.buildActivity(Exit.class).setup().get();
	}

	@Test
	public void webViewsLoadAdsAndHideOnError()
	{
		String params = UserInfos.UserParams(exit).toString();
		for(int type=1;type<=2;type++)
		{
			// type 1 picks WebViewAdExit1 with ad_type=ad1, and type 2 picks WebViewAdExit2 with
			// ad_type=ad2; the user params follow an '&'.
			WebView w = (WebView) exit.findViewById(type == 1 ? R.id.WebViewAdExit1 : R.id.WebViewAdExit2);
			assertEquals(MainTest.HOST +"android/ad/intro/ad_inside.pl?ad_type=ad"+ type +"&"+ params, shadowOf(w).getLastLoadedUrl());
			// Feeds a load failure (code -2, failing URL HOST) through the view's own client,
			// which must then set the view to GONE.
			shadowOf(w).getWebViewClient().onReceivedError(w, -2, "offline", MainTest.HOST);
			assertEquals(View.GONE, w.getVisibility());
		}

		WebView w = (WebView) exit.findViewById(R.id.WebViewAdExit1);
		// Only the first view's client is checked for routing: an outside host starts an
		// ACTION_VIEW activity, while a HOST URL is loaded in the same view.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://other.example/page");
		assertEquals(Intent.ACTION_VIEW, shadowOf(exit).getNextStartedActivity().getAction());
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, MainTest.HOST +"next");
		assertEquals(MainTest.HOST +"next", shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void buttonFinishesWithoutMarketWhenUnticked()
	{
		exit.findViewById(R.id.Button01).performClick();
		// getNextStartedActivity is null when nothing was started, so with the box unticked the
		// activity finishes without any intent.
		assertNull(shadowOf(exit).getNextStartedActivity());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void menuKeyWithBoxTickedOpensMarketThenFinishes()
	{
		((CheckBox) exit.findViewById(R.id.CheckBox01)).setChecked(true);
		exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(Options.LINK_MARKET, shadowOf(exit).getNextStartedActivity().getDataString());
		assertTrue(exit.isFinishing());
	}
}
