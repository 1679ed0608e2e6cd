/*
 * Base class for the interstitial providers. load keeps the context and tells subclasses whether
 * to set up; subclasses override loadAd, show and isAvailable, and notifyFinish reports a finished
 * load to the finish handler.
 */
package com.landavo.ads;

import android.content.Context;

import com.risesdk.interfaces.IAdHandler;
import com.risesdk.interfaces.IFinishHandler;

import com.landavo.SdkSettings;

class AdProvider {
	protected boolean loaded = false;
	protected byte state = 0;
	protected boolean ready = false;
	protected Context context;
	protected String placement;
	protected IFinishHandler finishHandler;
	
	public void setFinishHandler(IFinishHandler finishHandler) {
		this.finishHandler = finishHandler;
	}
	
	/**
	 * Passes the stored context and a null message; without a handler nothing happens.
	 */
	protected void notifyFinish() {
		if(finishHandler != null) {
			finishHandler.onFinish(context, null);
		}
	}
	
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * Returns true only for a non-null context that differs from the stored one, while no context
	 * is stored or loaded is false. For example, a second call with the same context before
	 * loading succeeded returns false but still clears loaded and logs.
	 */
	public boolean load(Context context) {
		boolean ok = false;
		if(context != null) {
			if(this.context == null || !loaded) {
				if(this.context != context) {
					this.context = context;
					ok = true;
				}
				loaded = false;
				SdkSettings.log(getPlacement() + " load ...");
			}
		}
		return ok;
	}
	
	protected void loadAd(IAdHandler handler) {}

	public void show(IAdHandler handler) {}

	public boolean isAvailable() {return false;}
	
	public boolean isLoaded() {
		return loaded;
	}

	public AdProvider setPlacement(String placement) {
		this.placement = placement;
		return this;
	}

	public String getPlacement() {
		return placement;
	}
	
	/**
	 * With the context cleared, the next load with any non-null context passes the check in load
	 * again.
	 */
	public void onDestroy() {
		this.context = null;
	}

	public void onPause() {
		state = 5;
	}

	public void onResume(Context context) {
		state = 3;
	}

	public void onStart() {
		state = 2;
	}

	public void onStop() {
		state = 4;
	}
}
