/*
 * Builds the query string appended to every ad URL: app name, language and app version, then
 * Android version and Build fields, each URL-encoded, ending with a fixed disp_ver=2. Each call
 * returns a new StringBuilder. There is no leading separator, so callers place it after "?" or "&"
 * themselves.
 */
package com.beltafen.handheater.beltafen.HighTechHandHeater;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;
import java.util.Locale;

public class UserInfos
{
	public static StringBuilder UserParams(Context context)
	{
		StringBuilder paramUrlTemp = new StringBuilder();
	
		//catch item - version
		paramUrlTemp.append("app_name="+ URLEncoder.encode(context.getString(R.string.app_name).replace(" ", "")));
		paramUrlTemp.append("&app_la="+ URLEncoder.encode(Locale.getDefault().getLanguage()));
		paramUrlTemp.append("&app_ver="+ URLEncoder.encode(context.getString(R.string.app_version)));
		paramUrlTemp.append("&vers_incr="+ URLEncoder.encode(Build.VERSION.INCREMENTAL));
		paramUrlTemp.append("&vers_rel="+ URLEncoder.encode(Build.VERSION.RELEASE));
		paramUrlTemp.append("&vers_sdk="+ URLEncoder.encode(Build.VERSION.SDK));
 
		//catch item - hardware  
		paramUrlTemp.append("&build_board="+ URLEncoder.encode(Build.BOARD) );
		paramUrlTemp.append("&build_brand="+ URLEncoder.encode(Build.BRAND) );
		paramUrlTemp.append("&build_dev="+ URLEncoder.encode(Build.DEVICE));
		paramUrlTemp.append("&build_display="+ URLEncoder.encode(Build.DISPLAY));
		paramUrlTemp.append("&build_fingerprint="+ URLEncoder.encode(Build.FINGERPRINT));
		paramUrlTemp.append("&build_host="+ URLEncoder.encode(Build.HOST));
		paramUrlTemp.append("&build_id="+ URLEncoder.encode(Build.ID));
		paramUrlTemp.append("&build_model="+ URLEncoder.encode(Build.MODEL));
		paramUrlTemp.append("&build_product="+ URLEncoder.encode(Build.PRODUCT));
		paramUrlTemp.append("&build_tags="+ URLEncoder.encode(Build.TAGS));
		// Build.TIME is a long, so it is turned into text before encoding.
		paramUrlTemp.append("&build_time="+ URLEncoder.encode(String.valueOf(Build.TIME)));
		paramUrlTemp.append("&build_type="+ URLEncoder.encode(Build.TYPE));
		paramUrlTemp.append("&build_user="+ URLEncoder.encode(Build.USER) );
 
		//disp
		paramUrlTemp.append("&disp_ver=2");
		return paramUrlTemp;
	} 
}
