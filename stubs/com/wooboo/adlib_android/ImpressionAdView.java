// Stand-in for the ad SDK, which no registry serves: it logs each call and serves no ad.
package com.wooboo.adlib_android;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

public class ImpressionAdView {
	private static final String TAG = "ImpressionAdView";

	public ImpressionAdView(Context context, LinearLayout container, int x, int y,
			int backgroundColor, boolean testing, Object extra) {
		Log.i(TAG, "new ImpressionAdView at " + x + "," + y);
	}

	public void setAdListener(AdListener listener) {
		Log.i(TAG, "setAdListener");
	}

	public void show(int seconds) {
		Log.i(TAG, "show " + seconds);
	}

	public static void close() {
		Log.i(TAG, "close");
	}
}
