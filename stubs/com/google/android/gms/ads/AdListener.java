/*
 * Stand-in for the Google Mobile Ads service, which can't be had here: what an ad tells its app.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {}

	public void onAdFailedToLoad(int errorCode) {}

	public void onAdLeftApplication() {}

	public void onAdLoaded() {}

	public void onAdOpened() {}

	void answer(boolean fill) {
		if (fill) {
			onAdLoaded();
		} else {
			onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}
}
