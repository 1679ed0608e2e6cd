/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: what an ad tells its app.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
