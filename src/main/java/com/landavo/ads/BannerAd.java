package com.landavo.ads;

import android.content.Context;
import android.view.View;

import com.risesdk.interfaces.IAdHandler;

/**
 * One banner of an ad service; load reports onLoaded or onFailed to the handler.
 */
public abstract class BannerAd {
	public abstract View getView();

	public abstract String getPlacement();

	public abstract void load(Context context, IAdHandler handler);

	/**
	 * These do nothing unless a banner overrides them; the facebook banner does not.
	 */
	public void onPause() {}

	public void onResume() {}
}
