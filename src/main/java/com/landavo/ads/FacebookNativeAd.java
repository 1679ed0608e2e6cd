/*
 * A singleton provider that loads Facebook native ads through a NativeAdsManager and shows them in
 * a NativeAdScrollView inside a dimmed RelativeLayout that closes when clicked. load reads the
 * placement id from SdkSettings and starts the first fetch. show displays the ad at once when the
 * manager holds ads and then reloads in the background at most once a minute; otherwise it starts
 * a fetch guarded by a 15 second timer that reports failure through onAdError. The container,
 * scroll view and animation are built lazily and reused. NativeActivity is told to show and close
 * alongside the view. show needs load to have created adsManager first.
 */
package com.landavo.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.risesdk.ad.NativeActivity;
import com.risesdk.interfaces.IAdHandler;
import com.landavo.SdkSettings;

/***
 * Facebook Native Advance
 */
public class FacebookNativeAd extends AdProvider implements NativeAdsManager.Listener {
	/**
	 * Read from the facebook_native_id setting; a value of one character or less leaves adsManager
	 * unset.
	 */
	private static String placementId = "";
	private NativeAdsManager adsManager; // native ad manager to load native ad
											
	private IAdHandler handler;

	private Animation showAnimation = null;
	private CountDownTimer timer; // count time

	private RelativeLayout container = null;
	private NativeAdScrollView scrollView;
	/**
	 * Starting at Long.MAX_VALUE makes now minus lastLoadTime negative, so the once-a-minute
	 * background reload in show cannot fire until the not-loaded branch there has stored a real
	 * time.
	 */
	private long lastLoadTime = Long.MAX_VALUE;

	private static final FacebookNativeAd instance = new FacebookNativeAd();

	private FacebookNativeAd() {

	}

	@Override
	public boolean load(Context context) {
		// Returns true whenever the base class accepts the context, even with no placement id
		// configured; it returns false only when the base refuses or an exception is thrown.
		if (super.load(context)) {
			try {
				placementId = SdkSettings.getString("facebook_native_id", "");
				if (placementId.length()>1) {
					// The third argument is the number of ads requested from the manager.
					adsManager = new NativeAdsManager(context, placementId, 7);
					adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);	
					// loaded and ready are set as soon as the fetch starts, not when ads arrive;
					// isAvailable asks the manager itself instead.
					loaded = true;
					ready = true;
					notifyFinish();
				}
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * show ad, load ad before that
	 */
	private void showAd() {
		// Cancelling here stops a pending 15 second failure timer once an ad is actually shown.
		cancelTimer();
		// Built once; a click anywhere on the container hides the ad and reports onHide.
		if (container == null) {
			container = new RelativeLayout(context);
			container.setClickable(true);
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAd();
					if (handler != null) {
						handler.onHide();
					}
				}
			});
		}
		// A show while the container is already visible rebuilds nothing.
		if (!container.isShown()) {
			// Mostly opaque black backdrop (alpha 0xD3 of 0xFF).
			container.setBackgroundColor(0xD3000000);
			// Cleared before re-adding, because the reused scrollView can only have one parent.
			container.removeAllViews();
			if (scrollView == null) {
				scrollView = new NativeAdScrollView(context, adsManager, NativeAdView.Type.HEIGHT_400);
			}
			if (showAnimation == null) {
				// show animation
				showAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				// Scales from half to full size around the centre over 300 ms; the overshoot
				// interpolator briefly grows it past full size.
				showAnimation.setDuration(300);
				showAnimation.setFillAfter(true);
				showAnimation.setInterpolator(new OvershootInterpolator());
			}
						
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);		
			container.addView(scrollView, params);			

			if (handler != null) {
				handler.onShow();
			}
			
			NativeActivity.showNative("facebooknative");
		}
	}

	/**
	 * hide ad
	 */
	private void hideAd() {
		try {
			cancelTimer();
			if (container != null) {
				container.setBackgroundColor(Color.TRANSPARENT);
				container.removeAllViews();
				// Detaching from the parent lets the same container be attached again on a later
				// show.
				if (container.getParent() != null) {
					((ViewGroup) container.getParent()).removeView(container);
				}			
			}
			
			NativeActivity.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void show(IAdHandler handler) {
		super.show(handler);
		this.handler = handler;
		if (adsManager.isLoaded()) {
			showAd();
			// reload in the background at most once a minute
			if (System.currentTimeMillis() - lastLoadTime > 60*1000L) {
				// The listener is set only for this reload; onAdsLoaded is empty, so a successful
				// reload just refreshes the manager's ads for the next show.
				adsManager.setListener(this);
				adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
				lastLoadTime = System.currentTimeMillis();
			}
		} else {
			// Nothing is shown when this fetch succeeds, because onAdsLoaded is empty; the ad
			// appears only on a later show call.
			adsManager.setListener(this);
			adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
			lastLoadTime = System.currentTimeMillis();
			cancelTimer();
			// if the ad is not loaded within 15 seconds, treat it as a
			// failure
			timer = new CountDownTimer(15000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// After 15 s the handler receives onFailed with a null error.
					onAdError(null);
				}
			}.start();
		}
	}

	@Override
	public boolean isAvailable() {
		// False until load has created the manager.
		return adsManager == null ? false : adsManager.isLoaded();
	}

	public static FacebookNativeAd getInstance() {
		return instance;
	}

	@Override
	public void onAdError(AdError error) {
		// need to notify AdHandler for ad failure
		if (handler != null) {
			handler.onFailed(error);
		}
		// Hiding also closes NativeActivity.
		hideAd();
	}

	@Override
	public void onAdsLoaded() {
		
	}
	
	public View getContainer() {
		return container;
	}
}
