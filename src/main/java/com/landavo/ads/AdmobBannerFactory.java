/*
 * Builds AdMob banners lazily, caching one per type string in a static map so that calls with the
 * same type share one AdView; each banner takes its unit id from the "admob_banner_id" setting and
 * passes load outcomes to the caller's handler.
 */
package com.landavo.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;

import com.landavo.SdkSettings;

import java.util.HashMap;

/**
 * Keeps one admob banner per type.
 */
final class AdmobBannerFactory {
	private static final HashMap<String, BannerAd> banners = new HashMap<String, BannerAd>();

	private AdmobBannerFactory() {

	}

	static BannerAd create(String type) {
		if (!banners.containsKey(type)) {
			// RiseSdk.context() is null until initContext has run.
			banners.put(type, new AdmobBanner(RiseSdk.context()));
		}
		return banners.get(type);
	}

	static class AdmobBanner extends BannerAd {
		private final AdView adView;

		AdmobBanner(Context context) {
			adView = new AdView(context);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(SdkSettings.getString("admob_banner_id", ""));
		}

		@Override
		public View getView() {
			return adView;
		}

		@Override
		public String getPlacement() {
			return "admob";
		}

		@Override
		public void load(Context context, final IAdHandler handler) {
			// Each load replaces the listener, so only the latest handler hears results; a failure
			// passes the int error code, which arrives as an Integer.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					handler.onLoaded();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					handler.onFailed(errorCode);
				}
			});
			adView.loadAd(new AdRequest.Builder().build());
		}

		@Override
		public void onPause() {
			adView.pause();
		}

		@Override
		public void onResume() {
			adView.resume();
		}
	}
}
