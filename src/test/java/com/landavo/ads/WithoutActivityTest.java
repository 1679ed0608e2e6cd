/*
 * Runs the ads with only the application context, never an activity. A native silent show still
 * opens its url, while the exit dialogs and the rewarded video report failure.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landavo.SdkSettings;
import com.risesdk.main.RiseSdk;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app has not handed the ads an activity in this process. */
@RunWith(RobolectricTestRunner.class)
public class WithoutActivityTest {

	@Test
	public void silentShowOpensTheUrlFirstThenGoesByRate() {
		Host.settings("native", 1, "native.json", "{\"rate\":1,\"url\":\"https://example.com/native\"}",
				"native.provider", "url");
		NativeAdPopup.getInstance().showSilently(RuntimeEnvironment.getApplication());
		Host.idle();
		assertEquals("https://example.com/native", Host.nextOpened());
		// The first silent show stores its time under NA_LAM_SILENT_SHOW; the check allows one
		// minute either way.
		long shown = SdkSettings.getLong("NA_LAM_SILENT_SHOW", 0);
		assertEquals(System.currentTimeMillis(), shown, 60000);

		// Within 20 hours the rate decides; the time stays that of the first show.
		NativeAdPopup.getInstance().showSilently(RuntimeEnvironment.getApplication());
		Host.idle();
		// With rate 1, the second show inside the window opens the url again.
		assertEquals("https://example.com/native", Host.nextOpened());
		assertEquals(shown, SdkSettings.getLong("NA_LAM_SILENT_SHOW", 0));
	}

	@Test
	public void dialogsAndRewardedVideoFail() {
		Host.settings("ads.json", Host.ADS, "unity_id", "game-1");
		// initContext gets the application rather than an activity, so RiseSdk ends up with no
		// main activity, as checked below.
		RiseSdk.Instance().initContext(RuntimeEnvironment.getApplication());
		Host.Heard heard = new Host.Heard();
		ExitAdController.getInstance().showCross(heard);
		ExitAdController.getInstance().show(heard);
		Host.Results results = new Host.Results();
		UnityAdNetwork.getInstance().show(results);
		Host.idle();
		// showCross and show each report failed once, and the rewarded show reports failure.
		assertEquals(Arrays.asList("failed", "failed"), heard.events);
		assertEquals(Arrays.asList("failure"), results.events);
		assertNull(RiseSdk.getMainActivity());
	}
}
