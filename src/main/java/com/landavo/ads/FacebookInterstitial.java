/*
 * Wraps one Facebook Audience Network interstitial as a singleton, like the admob provider. It
 * adds a loadRequested flag that keeps a single request open and a 10-second timer that reports a
 * failure when no load callback arrives. show displays a loaded ad and then requests the next one.
 */
package com.landavo.ads;

import android.content.Context;
import android.os.CountDownTimer;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.risesdk.interfaces.IAdHandler;

import com.landavo.SdkSettings;

class FacebookInterstitial extends AdProvider {
	private static final FacebookInterstitial INSTANCE = new FacebookInterstitial();
	private static String unitId = "";
	private InterstitialAd interstitial;
	private boolean loadRequested = false;
	protected CountDownTimer timeout = null;
	
	private FacebookInterstitial() {
		
	}
	
	/**
	 * Can be called with no timer running; either way timeout ends up null.
	 */
	private void cancelTimeout() {
		if (timeout != null) {
			timeout.cancel();
		}
		timeout = null;
	}
	
	@Override
	public boolean load(Context context) {
		boolean ok = false;
		if(super.load(context)) {
			this.context = context.getApplicationContext();
			
			unitId = SdkSettings.getString("facebook_interstitial_id", "");
			// As with admob, a unit id of one character or fewer leaves the provider unloaded
			// while load still returns true.
			if(unitId.length() > 1) {
				loadAd(null);
				loaded = true;
				ready = true;
				notifyFinish();
				// Resets the flag that the loadAd above just set, so the next loadAd call issues a
				// new request.
				loadRequested = false;
			}
			ok = true;
		}
		return ok;
	}
	
	@Override
	protected void loadAd(final IAdHandler handler) {
		// Any running timer is stopped first, so at most one timer exists.
		cancelTimeout();
		
		if(interstitial == null) {
			interstitial = new InterstitialAd(context, unitId);
		}
		
		if(handler != null) {
			interstitial.setAdListener(new FacebookListener(handler));
		}
		
		// Only one load request is in flight at a time; cleared by a show, an error or the timeout.
		if(!loadRequested) {
			interstitial.loadAd();
			loadRequested = true;
			
			// Gives a request 10 s (10000 ms, ticking every 1000 ms). If onAdLoaded or onError has
			// not cancelled it by then, the handler gets onFailed with no arguments.
			timeout = new CountDownTimer(10000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {}
				@Override
				public void onFinish() {
					cancelTimeout();
					loadRequested = false;
					if(handler != null) {
						handler.onFailed();
					}
				}
			};
			
			timeout.start();
		}
	}

	@Override
	public void show(IAdHandler handler) {
		super.show(handler);
		if(interstitial != null) {
			// Clearing the flag here makes the loadAd below always issue a new request, whether or
			// not an ad was shown.
			cancelTimeout();
			loadRequested = false;
			
			if(interstitial.isAdLoaded()) {
				interstitial.setAdListener(new FacebookListener(handler));
				interstitial.show();
				interstitial = null;
				// The caller's handler stays with the shown ad, so the reload reports to no one.
				handler = null;
			}
			loadAd(handler);
		
		}else {
			loadAd(handler);
		}
	}
	@Override
	public boolean isAvailable() {
		return interstitial == null ? false : interstitial.isAdLoaded();
	}
	
	class FacebookListener implements InterstitialAdListener {
		private IAdHandler handler = null;

		public FacebookListener(IAdHandler handler) {
			super();
			this.handler = handler;
		}

		@Override
		public void onError(Ad ad, AdError error) {
			cancelTimeout();
			loadRequested = false;
			if(handler != null) {
				handler.onFailed(ad, error);
			}
			// Clearing the handler lets one listener report at most one error.
			handler = null;
		}

		@Override
		public void onAdLoaded(Ad ad) {
			// A loaded ad only stops the timer; loadRequested stays set, so further loadAd calls
			// send no new request.
			cancelTimeout();
		}

		@Override
		public void onInterstitialDisplayed(Ad ad) {
			if(handler != null) {
				handler.onShow(ad);
			}
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			if(handler != null) {
				handler.onHide(ad);
			}
		}

		@Override
		public void onAdClicked(Ad ad) {
			if(handler != null) {
				handler.onClick(ad);
			}
		}
	}
	
	public static FacebookInterstitial getInstance() {
		return INSTANCE;
	}
}
