/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: what an interstitial tells its app.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
