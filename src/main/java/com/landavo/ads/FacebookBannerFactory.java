/*
 * Uses the same lazy per-type cache as the AdMob factory, but builds Facebook ads banners of fixed
 * 50 dp height from the "facebook_banner_id" setting. load passes the loaded, error and click
 * callbacks on to the handler, with the Facebook Ad object as the first argument.
 */
package com.landavo.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;

import com.landavo.SdkSettings;

import java.util.HashMap;

/**
 * Keeps one facebook banner per type.
 */
final class FacebookBannerFactory {
	private static final HashMap<String, BannerAd> banners = new HashMap<String, BannerAd>();

	private FacebookBannerFactory() {

	}

	static BannerAd create(String type) {
		if (!banners.containsKey(type)) {
			banners.put(type, new FacebookBanner(RiseSdk.context()));
		}
		return banners.get(type);
	}

	static class FacebookBanner extends BannerAd {
		private final AdView adView;

		FacebookBanner(Context context) {
			adView = new AdView(context, SdkSettings.getString("facebook_banner_id", ""), AdSize.BANNER_HEIGHT_50);
		}

		@Override
		public View getView() {
			return adView;
		}

		@Override
		public String getPlacement() {
			return "facebook";
		}

		@Override
		public void load(Context context, final IAdHandler handler) {
			// Each load swaps in a new listener, so only the latest handler hears. Unlike the
			// AdMob banner, clicks reach it too, and a failure's first argument is the ad view.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded(Ad ad) {
					handler.onLoaded(ad);
				}

				@Override
				public void onError(Ad ad, AdError error) {
					handler.onFailed(ad, error);
				}

				@Override
				public void onAdClicked(Ad ad) {
					handler.onClick(ad);
				}
			});
			adView.loadAd();
		}
	}
}
