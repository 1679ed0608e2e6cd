/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: loads a number of native ads at once.
 */
package com.facebook.ads;

import android.content.Context;

public final class NativeAdsManager {
	public interface Listener {
		void onAdsLoaded();

		void onAdError(AdError error);
	}

	private final Context context;
	private final String placementId;
	private final int count;
	private Listener listener;
	private boolean loaded = false;

	public NativeAdsManager(Context context, String placementId, int count) {
		this.context = context;
		this.placementId = placementId;
		this.count = count;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void loadAds(NativeAd.MediaCacheFlag flag) {
		AdServer.request(context, new AdServer.Callback() {
			@Override
			public void answer(boolean fill) {
				loaded = loaded || fill;
				if (listener == null) {
					return;
				}
				if (fill) {
					listener.onAdsLoaded();
				} else {
					listener.onAdError(AdError.NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Returns the full requested count once any load has filled; the real manager counts the
	 * unique ads it actually received.
	 */
	public int getUniqueNativeAdCount() {
		return loaded ? count : 0;
	}
}
