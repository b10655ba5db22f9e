// Stand-in for the ad SDK, which no registry serves: what an ad view tells its listener.
package com.wooboo.adlib_android;

public interface AdListener {
	void onReceiveAd(Object ad);

	void onFailedToReceiveAd(Object ad);
}
