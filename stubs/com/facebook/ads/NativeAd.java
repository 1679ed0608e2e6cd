/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: the media a native ad load caches.
 */
package com.facebook.ads;

public final class NativeAd {
	public enum MediaCacheFlag {
		ALL
	}

	private NativeAd() {

	}
}
