/*
 * Writes the ad settings into the ".SDK" preferences, registers this activity with RiseSdk, inits
 * the interstitials, and at each level end asks for an interstitial for the "level_end" placement
 * with a handler that prints every event it hears along with the level number.
 */
package com.landavo.example;

import android.app.Activity;
import android.os.Bundle;

import com.landavo.ads.InterstitialManager;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;

import java.util.Arrays;

/**
 * A host app's part: it writes its settings, hands the ads its context, inits the interstitials and
 * shows one at the end of each level.
 */
public class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// commit, unlike apply, writes before it returns, so the values are in place before the
		// calls below run; "level_end.mode" is the key SdkSettings.getAdMode builds for
		// "level_end".
		getSharedPreferences(".SDK", MODE_PRIVATE).edit()
				.putString("admob_interstitial_id", "example-admob-unit")
				.putString("facebook_interstitial_id", "example-facebook-unit")
				.putString("level_end.mode", "admob")
				.commit();
		// RiseSdk.context() and getMainActivity() stay null until this runs, and this activity
		// becomes the main activity that the dialogs attach to.
		RiseSdk.Instance().initContext(this);
		InterstitialManager.getInstance().init(this);
	}

	public void levelEnd(final int level) {
		InterstitialManager.getInstance().showForPlacement(new IAdHandler() {
			@Override
			public void onShow(Object... args) {
				print("onShow", args);
			}

			@Override
			public void onHide(Object... args) {
				print("onHide", args);
			}

			@Override
			public void onFailed(Object... args) {
				print("onFailed", args);
			}

			@Override
			public void onClick(Object... args) {
				print("onClick", args);
			}

			@Override
			public void onLoaded(Object... args) {
				print("onLoaded", args);
			}

			private void print(String event, Object[] args) {
				System.out.println("level " + level + " handler heard " + event + " " + Arrays.toString(args));
			}
		}, "level_end");
	}
}
