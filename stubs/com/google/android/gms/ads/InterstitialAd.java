/*
 * Stand-in for the Google Mobile Ads service, which can't be had here: a shown interstitial
 * reports opened, then closed, and is used up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loading = false;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		final boolean fill = request.fills(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				loaded = fill;
				if (listener != null) {
					listener.answer(fill);
				}
			}
		});
	}

	public void show() {
		if (loaded) {
			loaded = false;
			// Reports opened and closed together on the next main-looper turn; a real interstitial
			// closes only when the user dismisses it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onAdOpened();
						listener.onAdClosed();
					}
				}
			});
		}
	}
}
