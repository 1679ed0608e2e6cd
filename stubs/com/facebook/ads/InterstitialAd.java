/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: an interstitial; shown, it reports displayed, then dismissed, and is used up.
 */
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
	private final Context context;
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdServer.request(context, new AdServer.Callback() {
			@Override
			public void answer(boolean fill) {
				loaded = fill;
				AdServer.tell(listener, InterstitialAd.this, fill);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		AdServer.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// Dismissed comes at once here, not on the user's close.
					listener.onInterstitialDisplayed(InterstitialAd.this);
					listener.onInterstitialDismissed(InterstitialAd.this);
				}
			}
		});
		return true;
	}
}
