/*
 * Stand-in for the Google Mobile Ads service, which can't be had here: an ad request fills while
 * the device has an active network and fails with no fill while it has none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {

	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	boolean fills(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
