/*
 * Shows a container view that is built elsewhere as its whole screen. showNative starts it from
 * the application context with the wanted type, onCreate borrows the matching container, and close
 * finishes the live instance through the static current reference.
 */
package com.risesdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.landavo.ads.FacebookNativeAd;
import com.landavo.ads.NativeAdPopup;
import com.risesdk.main.RiseSdk;

/**
 * The screen that shows an overlay container: Facebook's native ads for "facebooknative", else
 * the native popup.
 */
public class NativeActivity extends Activity {
	private static NativeActivity current;

	public static void showNative(String type) {
		Intent intent = new Intent(RiseSdk.context(), NativeActivity.class);
		intent.putExtra("type", type);
		// Starting from a non-activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RiseSdk.context().startActivity(intent);
	}

	public static void close() {
		if (current != null) {
			current.finish();
			current = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View container = "facebooknative".equals(getIntent().getStringExtra("type"))
				? FacebookNativeAd.getInstance().getContainer() : NativeAdPopup.getInstance().getContainer();
		if (container == null) {
			finish();
			return;
		}
		// A view can have only one parent, so a container left in an earlier screen is detached
		// before setContentView takes it.
		if (container.getParent() != null) {
			((ViewGroup) container.getParent()).removeView(container);
		}
		setContentView(container);
		current = this;
	}
}
