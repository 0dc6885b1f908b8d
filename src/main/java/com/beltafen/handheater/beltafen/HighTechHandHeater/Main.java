/*
 * Runs the heater screen. Clicking the last four of five images picks one of four heat levels, and
 * the level sets how often a Timer task keeps the CPU busy; a bright-screen wake lock and a
 * looping vibration run alongside, with two ad WebViews. The timer, wake lock and vibration start
 * in onCreate, stop in onPause and onDestroy, and restart in onResume from the saved heatLevel. A
 * lock toggle blocks level changes. Back, home or the menu's exit opens Exit and finishes this
 * activity.
 */
package com.beltafen.handheater.beltafen.HighTechHandHeater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity 
{
	// Variable da PARAM_URL
	private String appNameUrl;
	// Livelli
	private final int LEVEL = 4;
	private final int BACKGROUND = 5;
	/**
	 * backgroundPool[level-1][picture-1] holds the drawable id named "level<level>_<picture>";
	 * getIdentifier gives 0 when no such drawable exists.
	 */
	private int[][] backgroundPool = new int[LEVEL][BACKGROUND];
	private ImageView[] background = new ImageView[BACKGROUND];
	
	private Vibrator vibrator;
	private ImageView lock;
	private boolean locked = false;
	
	private PowerManager.WakeLock wakeLock;
	
	private Timer timer;
	private int heatLevel = 1;
	
	
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Popoliamo la ciccio pool di immagini
        for(int level=1;level<=LEVEL;level++)
        {
        	for(int picture=1;picture<=BACKGROUND;picture++)
        	{
        		backgroundPool[(level-1)][(picture-1)] = this.getResources().getIdentifier("level"+ level +"_"+ picture, "drawable", getPackageName());
        	} 
        }
        
        // Popoliamo il nostro genere dinamico di sfondi
        for(int i=0;i<BACKGROUND;i++)
        {
        	background[i] = (ImageView) this.findViewById(this.getResources().getIdentifier("ImageViewBg"+ (i+1) , "id", this.getPackageName()));
        	
        	// Aggiungiamo listener
        	if(i > 0)
        	{
        		final int index = i;
        		background[i].setOnClickListener(new View.OnClickListener(){
        			public void onClick(View v)
        			{
        				changeBackground(index);
        			}
        		});
        	}
        }
        
        // locker event
        lock = (ImageView)findViewById(R.id.ImageViewLock);
        lock.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				// Each click flips locked and swaps the icon; while locked, changeBackground
				// ignores clicks.
				if(locked)
				{
					lock.setImageResource(R.drawable.lock_off);
					locked = false;
				}
				else
				{
					lock.setImageResource(R.drawable.lock_on);
					locked = true;
				}
			}
        });
        
        // Partiamo caldo caldo
        heatDevice(1);

        // Parametri url
		StringBuilder PARAM_URL = UserInfos.UserParams(Main.this);
		appNameUrl = getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "" );
		
		// define web view
		WebView[] webView = new WebView[2];
        for(int i=0;i<webView.length;++i)
        {
        	webView[i] = (WebView)this.findViewById(this.getResources().getIdentifier("WebViewAdMain"+ (i+1) , "id", this.getPackageName()));
	        webView[i].setWebViewClient(new LinkWebViewClient());
	        webView[i].getSettings().setJavaScriptEnabled(true);
	        
	        // Slot 0 loads the ad page and slot 1 the marketing page; both carry the device query
	        // string.
	        switch(i)
	        {
	        	case 0:
	        		webView[i].loadUrl("http://"+ appNameUrl +".android.adserver.example/android/ad_inside.pl?" + PARAM_URL + "&ad_show=all");
	        		break;
	        	case 1:
	        		webView[i].loadUrl("http://"+ appNameUrl +".android.adserver.example/android/marketing/"+ appNameUrl +"/default.pl?" + PARAM_URL);
	        		break;
	        }
        }
        
        // attivo wake lock
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "default");
        // Without reference counting, one release undoes any number of acquires, so acquiring in
        // both onCreate and onResume is still freed by a single release.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        
        // attivo vibration
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 10 ms, vibrates 10 ms, and repeat index 0 restarts it until cancel.
        long[] pattern = { 10, 10 };
        vibrator.vibrate(pattern,0);	// 0 -> repeat
	}

	public void onDestroy()
	{
		super.onDestroy();

		if(timer != null) timer.cancel();
		
		wakeLock.release();
		
		vibrator.cancel();
	}
	
	public void onPause()
	{
		super.onPause();

		if(timer != null) timer.cancel();
		
		wakeLock.release();
		
		vibrator.cancel();
	}
	
	public void onResume()
	{
		super.onResume();

		// heatLevel keeps the last chosen level, so resuming resumes the same rate.
		heatDevice(heatLevel);
		
		wakeLock.acquire();
		
		vibrator.vibrate(new long[]{ 10, 10 },0);	// 0 -> repeat
	}
	
	public void changeBackground(int level)
	{
		if(!locked)
		{
			// level must be 1 to 4, since it indexes backgroundPool[level-1].
			for(int i=0;i<BACKGROUND;++i) background[i].setImageResource(backgroundPool[(level -1)][i]);
			heatDevice(level);
		}
	}
	
	private void heatDevice(int level)
	{
		int timerTaskInterval;
		heatLevel = level;
		
		// A higher level gives a shorter period: 4 → 25 ms, 3 → 50, 2 → 75, anything else → 100.
		switch(level)
		{
			case 4: timerTaskInterval = 25; break;
			case 3: timerTaskInterval = 50; break;
			case 2: timerTaskInterval = 75; break;
			default: timerTaskInterval = 100; break;
		}
		
		// Cancelling the old timer first keeps exactly one heating timer running.
		if(timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() 
		{
			public void run() 
			{
		    	// Each run does 1000 rounds of random multiplication only to keep a CPU busy on
		    	// the timer thread.
		    	for(int i=0;i<1000;i++)
		    	{ 
		    		Random random = new Random();
		    		double d = random.nextDouble() * random.nextDouble() * random.nextDouble();
		    	}
			}
		}, 0, timerTaskInterval);
	}
	
	public class LinkWebViewClient extends WebViewClient 
    {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) 
    	{
    		if(!url.startsWith("http://"+ appNameUrl +"."))
    		{
    			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    			try { startActivity(it); } catch(ActivityNotFoundException e) {}	// no app opens this link
    		} 
    		else view.loadUrl(url);
    		return true;
    	}
    	
		@Override
		public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
		{
			// A failed ad view is hidden, while the marketing view shows a black page with the
			// no_conn text in its place.
			switch(view.getId())
			{
				case R.id.WebViewAdMain1:
					view.setVisibility(View.GONE);
					break;
				case R.id.WebViewAdMain2:
					view.loadData("<html><body bgcolor='#000000'><div style=\"text-align:center;\"><br><font color='#FFFFFF'>"+ getString(R.string.no_conn) +"</font></div></body></html>", "text/html", "utf-8");
					view.setVerticalScrollBarEnabled(false);
					view.setHorizontalScrollBarEnabled(false);
					break;
			}
    	}
    }
	
	public void checkout()
	{
		startActivity(new Intent(Main.this, Exit.class));
		finish();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				checkout();
				break;
		}
		return false;
	}
	
	/**
	 * Options menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
	        // op_more opens the store search; op_exit leaves through the Exit screen.
	        case R.id.op_more:
	    		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(Options.LINK_MARKET));
				try { startActivity(it); } catch(ActivityNotFoundException e) {}	// no market app
	    		return true;
	    	case R.id.op_exit:
	    		checkout();
	    		return true;
	    	default:
	        	return false;
		}
	}
}
