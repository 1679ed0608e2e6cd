/*
 * With "banner.mode" set to facebook, a failed load moves to AdMob, then to Facebook, then to
 * AdMob again and stops, so four failures arrive in all.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerSwitchTest {
	/**
	 * Heard records the class of the first argument: the Facebook view, or AdMob's Integer error
	 * code.
	 */
	private static final String FACEBOOK = "failed:com.facebook.ads.AdView";
	private static final String ADMOB = "failed:java.lang.Integer";

	@Test
	public void aFailedLoadSwitchesProviderAtMostThreeTimes() {
		Host.settings("banner", 1, "banner.mode", "facebook");
		Activity activity = Host.activity();
		BannerManager banners = BannerManager.getInstance();

		// Shown offline, no provider is chosen yet: pause and resume wait for one.
		Host.online(false);
		banners.show(activity, "MB", null);
		banners.onPause();
		banners.onResume();

		Host.online(true);
		Host.Heard heard = new Host.Heard();
		banners.show(activity, "MB", heard);
		// Going offline before the looper runs means each attempt fails.
		Host.online(false);
		Host.idle();
		assertEquals(Arrays.asList(FACEBOOK, ADMOB, FACEBOOK, ADMOB), heard.events);
	}
}
