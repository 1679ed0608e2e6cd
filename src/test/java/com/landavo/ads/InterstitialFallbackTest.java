package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialFallbackTest {

	@Test
	public void aFailedShowFallsBackToAnotherProviderThenFails() {
		Host.settings("admob_interstitial_id", "admob-unit", "facebook_interstitial_id", "fb-unit");
		InterstitialManager manager = InterstitialManager.getInstance();
		manager.init(Host.activity());
		Host.idle();
		Host.online(false);

		// Admob's next ad finds no fill, so facebook's ad in hand is shown; its next ad finds none
		// either, and with no other provider available the caller hears facebook's failure.
		Host.Heard heard = new Host.Heard();
		manager.showByMode("admob", heard);
		Host.idle();
		assertFalse(FacebookInterstitial.getInstance().isAvailable());
		assertEquals(Collections.singletonList("failed:com.facebook.ads.InterstitialAd"), heard.events);
	}
}
