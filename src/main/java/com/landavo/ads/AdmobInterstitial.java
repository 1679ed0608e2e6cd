/*
 * Wraps one Google Mobile Ads interstitial as a singleton. load reads the unit id from settings,
 * requests the first ad and reports a finished load. show displays a loaded ad through a listener
 * that forwards its events to the caller's handler, then starts the next request.
 */
package com.landavo.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.risesdk.interfaces.IAdHandler;

import com.landavo.SdkSettings;

class AdmobInterstitial extends AdProvider {
	private static String unitId = "";
	private InterstitialAd interstitial;
	private final static AdmobInterstitial INSTANCE = new AdmobInterstitial();
	
	private AdmobInterstitial() {
		
	}
	
	@Override
	public boolean load(Context context) {
		if(super.load(context)) {
			try {
				// The application context is kept because loadAd builds the InterstitialAd from
				// this.context later.
				this.context = context.getApplicationContext();
				
				unitId = SdkSettings.getString("admob_interstitial_id", "");
				// A unit id of one character or fewer skips the request and the finish
				// notification, yet load still returns true, so the provider stays unloaded and
				// unreported.
				if(unitId.length() > 1) {
					loadAd(null);
					loaded = true;
					ready = true;
					notifyFinish();
				}
				return true;
				
			}catch (Exception e) {
				e.printStackTrace();
				loaded = false;
			}
		}
		return false;
	}
	
	@Override
	protected void loadAd(IAdHandler handler) {
		if(interstitial == null) {
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(unitId);
		}
		
		if(handler != null) {
			interstitial.setAdListener(new AdmobListener(handler));
		}
		
		// Skips the request while one is in progress, so repeated calls don't stack requests.
		if(!interstitial.isLoading()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}

	@Override
	public void show(IAdHandler handler) {
		super.show(handler);
		if(interstitial != null) {
			// Without a loaded ad nothing is shown; the loadAd below puts the caller's handler on
			// the pending request, so a load failure reaches it through onAdFailedToLoad.
			if(interstitial.isLoaded()) {
				interstitial.setAdListener(new AdmobListener(handler));
				interstitial.show();
				// Dropping the shown ad makes the loadAd call below build a new InterstitialAd and
				// request the next ad at once. The caller's handler stays with the shown ad, so the
				// reload reports to no one.
				interstitial = null;
				handler = null;
			}
			loadAd(handler);
		
		}else {
			loadAd(handler);
		}
	}
	@Override
	public boolean isAvailable() {
		return interstitial == null ? false : interstitial.isLoaded();
	}
	
	class AdmobListener extends AdListener {
		private IAdHandler handler = null;
		
		public AdmobListener(IAdHandler handler) {
			this.handler = handler;
		}
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			if(handler != null) {
				handler.onHide();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			if(handler != null) {
				handler.onFailed(errorCode);
			}
			// Clearing the handler lets one listener report at most one load failure.
			handler = null;
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			if(handler != null) {
				handler.onShow();
			}
		}
	}
	
	public static AdmobInterstitial getInstance() {
		return INSTANCE;
	}
}
