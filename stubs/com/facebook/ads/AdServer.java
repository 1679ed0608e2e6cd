/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: its ad server. A request fills while the device has an active network and fails with
 * no fill while it has none; the answer comes on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

final class AdServer {
	interface Callback {
		void answer(boolean fill);
	}

	private AdServer() {

	}

	static void request(Context context, final Callback callback) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean fill = info != null && info.isConnected();
		post(new Runnable() {
			@Override
			public void run() {
				callback.answer(fill);
			}
		});
	}

	static void tell(AdListener listener, Ad ad, boolean fill) {
		if (listener != null && fill) {
			listener.onAdLoaded(ad);
		} else if (listener != null) {
			listener.onError(ad, AdError.NO_FILL);
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
