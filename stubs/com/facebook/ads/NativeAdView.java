/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: the heights a native ad view comes in.
 */
package com.facebook.ads;

public final class NativeAdView {
	public enum Type {
		HEIGHT_400(400);

		final int height;

		Type(int height) {
			this.height = height;
		}
	}

	private NativeAdView() {

	}
}
