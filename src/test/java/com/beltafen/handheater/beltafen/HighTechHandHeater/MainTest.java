/*
 * Robolectric tests for the Main activity, started from the package's launcher intent. They check
 * that it begins at level 1 with the lock off, holding a wake lock, vibrating and owning a timer.
 * They also cover how the level pictures and the lock change the five background pictures, and how
 * the two web views load HOST pages and route links. Menu, back key, pause and destroy must start
 * or stop heating. The controller is kept so each test can drive lifecycle steps.
 */
package com.beltafen.handheater.beltafen.HighTechHandHeater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	/**
	 * This is the base URL that every expected ad address is built from; ExitTest reuses it, so
	 * the URL assertions in both classes depend on this exact prefix.
	 */
	static final String HOST = "http://hightechhandheater.android.adserver.example/";

	private Intent launcher;
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void start()
	{
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the package, and the first test checks that it points
		// at Main.
		launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(Main.class, launcher).setup();
		main = controller.get();
	}

	@After
	public void stop()
	{
		// Some tests already destroy the activity through the controller, so the guard skips a
		// second destroy.
		if(!main.isDestroyed()) controller.destroy();
	}

	private void assertLevel(int level)
	{
		// Resolves the drawable and the view by name for each of the five pictures; for example,
		// level 2 with i=3 expects drawable level2_3 inside view ImageViewBg3.
		for(int i=1;i<=5;i++)
		{
			int expected = main.getResources().getIdentifier("level"+ level +"_"+ i, "drawable", main.getPackageName());
			assertEquals("picture "+ i, expected, shown(main.getResources().getIdentifier("ImageViewBg"+ i, "id", main.getPackageName())));
		}
	}

	private int shown(int imageViewId)
	{
		// Returns the resource id that the view's drawable was created from, so the assertions
		// compare ids rather than images.
		return shadowOf(((ImageView) main.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
	}

	private WebView webView(int id)
	{
		return (WebView) main.findViewById(id);
	}

	private Timer timer() throws Exception
	{
		// Reads Main's private field timer by reflection; if the field were renamed,
		// getDeclaredField would throw NoSuchFieldException.
		Field field = Main.class.getDeclaredField("timer");
		field.setAccessible(true);
		return (Timer) field.get(main);
	}

	private void assertHeatingStopped(Timer timer)
	{
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(shadowOf(main.getSystemService(Vibrator.class)).isVibrating());
		// Timer.schedule throws IllegalStateException once the timer has been cancelled, which
		// proves the timer was stopped rather than left idle.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() {} }, 0));
	}

	@Test
	public void startsFromLauncherHeatingWithScreenOnAndVibration() throws Exception
	{
		assertEquals(Main.class.getName(), launcher.getComponent().getClassName());
		assertLevel(1);
		assertEquals(R.drawable.lock_off, shown(R.id.ImageViewLock));
		assertTrue(shadowOf(webView(R.id.WebViewAdMain1)).getLastLoadedUrl().startsWith(HOST));
		assertTrue(shadowOf(webView(R.id.WebViewAdMain2)).getLastLoadedUrl().startsWith(HOST));
		assertNotNull(timer());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(main.getSystemService(Vibrator.class)).isVibrating());
	}

	@Test
	public void levelPictureSwitchesAllPicturesToItsLevel()
	{
		// Clicking the third picture is expected to select level 2, so all five pictures switch to
		// their level2 drawables.
		main.findViewById(R.id.ImageViewBg3).performClick();
		assertLevel(2);
	}

	@Test
	public void lockKeepsTheLevelUntilUnlocked()
	{
		// While locked, the icon shows lock_on and a picture click leaves level 1 unchanged; after
		// unlocking, ImageViewBg4 selects level 3.
		main.findViewById(R.id.ImageViewLock).performClick();
		assertEquals(R.drawable.lock_on, shown(R.id.ImageViewLock));
		main.findViewById(R.id.ImageViewBg4).performClick();
		assertLevel(1);

		main.findViewById(R.id.ImageViewLock).performClick();
		assertEquals(R.drawable.lock_off, shown(R.id.ImageViewLock));
		main.findViewById(R.id.ImageViewBg4).performClick();
		assertLevel(3);
	}

	@Test
	public void webViewsLoadTheirPagesAndKeepOnlyOwnLinks()
	{
		String params = UserInfos.UserParams(main).toString();
		WebView ad = webView(R.id.WebViewAdMain1), marketing = webView(R.id.WebViewAdMain2);
		assertEquals(HOST +"android/ad_inside.pl?"+ params +"&ad_show=all", shadowOf(ad).getLastLoadedUrl());
		assertEquals(HOST +"android/marketing/hightechhandheater/default.pl?"+ params, shadowOf(marketing).getLastLoadedUrl());

		WebViewClient client = shadowOf(ad).getWebViewClient();
		// A true result means the client handled the URL itself; an outside address must leave as
		// an ACTION_VIEW intent carrying the same data.
		assertTrue(client.shouldOverrideUrlLoading(ad, "http://other.example/page"));
		Intent outside = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://other.example/page", outside.getDataString());

		// A HOST URL is loaded in the same view and starts no activity, which is why the following
		// getNextStartedActivity is null.
		assertTrue(client.shouldOverrideUrlLoading(ad, HOST +"next"));
		assertEquals(HOST +"next", shadowOf(ad).getLastLoadedUrl());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void webViewErrorsHideTheAdAndShowNoConnection()
	{
		WebView ad = webView(R.id.WebViewAdMain1), marketing = webView(R.id.WebViewAdMain2);
		shadowOf(ad).getWebViewClient().onReceivedError(ad, -2, "offline", HOST);
		shadowOf(marketing).getWebViewClient().onReceivedError(marketing, -2, "offline", HOST);
		assertEquals(View.GONE, ad.getVisibility());
		// The marketing view is not hidden; instead its error handler loads inline data that
		// contains the no_conn string.
		assertTrue(shadowOf(marketing).getLastLoadData().data.contains(main.getString(R.string.no_conn)));
	}

	@Test
	public void menuOpensMarketOrExit()
	{
		assertEquals("More", shadowOf(main).getOptionsMenu().findItem(R.id.op_more).getTitle());
		shadowOf(main).clickMenuItem(R.id.op_more);
		// op_more opens the market link and keeps Main running, whereas op_exit starts Exit and
		// finishes Main.
		assertEquals(Options.LINK_MARKET, shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(main.isFinishing());

		shadowOf(main).clickMenuItem(R.id.op_exit);
		assertEquals(Exit.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pauseStopsHeatingAndResumeStartsItAgain() throws Exception
	{
		// The timer is captured before pause so the cancelled one can be checked; after resume,
		// timer() is read again and the timer it returns must accept tasks.
		Timer timer = timer();
		controller.pause();
		assertHeatingStopped(timer);

		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(main.getSystemService(Vibrator.class)).isVibrating());
		timer().schedule(new TimerTask() { public void run() {} }, 0);
	}

	@Test
	public void backOpensExitAndDestroyStopsHeating() throws Exception
	{
		// The back key acts like op_exit: Exit starts and Main finishes.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Exit.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		Timer timer = timer();
		// After the full teardown, the wake lock must be released, vibration stopped and the
		// captured timer cancelled.
		controller.pause().stop().destroy();
		assertHeatingStopped(timer);
	}
}
