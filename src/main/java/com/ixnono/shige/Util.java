/*
 * Static helpers. Two of them read this app's own versionCode and versionName from the
 * PackageManager by its package name, and getContent fetches a URL's body as text with a new
 * DefaultHttpClient on each call.
 */
package com.ixnono.shige;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Util {
	private static final String TAG = "Util";

	/** 本程序的版本号 (versionCode)，取不到时为 -1 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	/** 本程序的版本名 (versionName)，取不到时为空 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	/** GET 请求 url，返回内容 */
	public static String getContent(String url) throws Exception {
		// execute does not throw on an error status, so a 404 page comes back as content; only
		// transport failures throw.
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		// UTF-8 is used only when the response declares no charset; a charset in its Content-Type
		// takes precedence.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
