/*
 * Stand-in for the Unity Ads service, which can't be had here. init fetches a video, which comes
 * on the main looper while the device has an active network and fails while it has none; show
 * plays the fetched video at once: show, video started, video completed, hide.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class UnityAds {
	private static Activity activity;
	private static IUnityAdsListener listener;
	private static String zone;
	private static boolean ready = false;

	private UnityAds() {

	}

	/** A null listener keeps the one set before, and is not told how the fetch ends. */
	public static void init(Activity activity, String gameId, final IUnityAdsListener listener) {
		UnityAds.activity = activity;
		if (listener != null) {
			UnityAds.listener = listener;
		}
		NetworkInfo info = activity == null ? null
				: ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean fill = gameId != null && info != null && info.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready = fill;
				if (listener != null && fill) {
					listener.onFetchCompleted();
				} else if (listener != null) {
					listener.onFetchFailed();
				}
			}
		});
	}

	public static boolean canShow() {
		return ready && activity != null;
	}

	public static void setZone(String zone) {
		UnityAds.zone = zone;
	}

	public static void setListener(IUnityAdsListener listener) {
		UnityAds.listener = listener;
	}

	public static void changeActivity(Activity activity) {
		UnityAds.activity = activity;
	}

	public static boolean show() {
		if (!canShow()) {
			return false;
		}
		ready = false;
		final IUnityAdsListener shown = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shown != null) {
					// Here the video ends at once, never skipped; Unity Ads plays it out.
					shown.onShow();
					shown.onVideoStarted();
					shown.onVideoCompleted(zone, false);
					shown.onHide();
				}
			}
		});
		return true;
	}

	/**
	 * Options are ignored here, unlike Unity Ads.
	 */
	public static boolean show(Map<String, Object> options) {
		return show();
	}
}
