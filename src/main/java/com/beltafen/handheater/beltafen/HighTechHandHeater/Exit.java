/*
 * Shows the exit screen. Two WebViews load ad pages whose host and query come from the app name
 * and the device query string. The button, or the back, home or menu key, ends the activity, and
 * first opens a store search when the check box is ticked. Links that leave the app's own host are
 * handed to another app, and a page that fails to load is hidden.
 */
package com.beltafen.handheater.beltafen.HighTechHandHeater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

public class Exit extends Activity 
{
	private String appNameUrl;
	private Button[] button;
	private WebView[] webView;
	private CheckBox checkBox;
	
	
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);
        StringBuilder PARAM_URL = UserInfos.UserParams(Exit.this);
    
        // Lowercases the app name and strips everything except a-z and 0-9, so "Hand Heater!"
        // becomes "handheater"; the result is both the host prefix and the test for which links
        // stay inside the WebView.
        appNameUrl = getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "" );
    	
        button = new Button[1];
        button[0]= (Button)findViewById(R.id.Button01);
    	
    	webView = new WebView[2];
    	webView[0] = (WebView)this.findViewById(R.id.WebViewAdExit1);
    	webView[1] = (WebView)this.findViewById(R.id.WebViewAdExit2);
    	
    	checkBox = (CheckBox)findViewById(R.id.CheckBox01);
    	
    	for(Button b:button) b.setOnClickListener(new myOnClickListener());
    	
    	for(WebView w:webView)
    	{
        	w.setWebViewClient(new LinkWebViewClient());
        	w.getSettings().setJavaScriptEnabled(true);
        	w.setVerticalScrollBarEnabled(false);
        	w.setHorizontalScrollBarEnabled(false);
        	
        	// The view id selects ad_type=ad1 or ad2; a WebView with any other id would load
        	// nothing.
        	switch(w.getId())
        	{
        		case R.id.WebViewAdExit1:
                	w.loadUrl("http://"+ appNameUrl +".android.adserver.example/android/ad/intro/ad_inside.pl?ad_type=ad1&" + PARAM_URL);
                	break;
        		case R.id.WebViewAdExit2:
                	w.loadUrl("http://"+ appNameUrl +".android.adserver.example/android/ad/intro/ad_inside.pl?ad_type=ad2&" + PARAM_URL);
                	break;
        	}
    	}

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
			// GONE also removes the failed view from layout, so it leaves no blank space.
			view.setVisibility(View.GONE);
    	}
    }
    public class myOnClickListener implements View.OnClickListener
    {
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.Button01:
					checkout();
					break;
			}
		}

    }
    
	public void checkout()
	{
		// The store search opens only when the box is ticked; finish runs either way.
		if(checkBox.isChecked())
		{
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(Options.LINK_MARKET));
			try { startActivity(it); } catch(ActivityNotFoundException e) {}	// no market app
		}
		finish();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// All three keys route to checkout. Returning false still lets the system apply its
		// default handling to the key.
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
			case  KeyEvent.KEYCODE_MENU:
				checkout();
				break;
		}
		return false;
	}
}
