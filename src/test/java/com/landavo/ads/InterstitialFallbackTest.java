package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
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
		// From here the tests expect every load to answer with no fill, so only the ads loaded at
		// init can be shown.
		Host.online(false);

		// The caller hears the ad in hand; the reload that finds no fill is not its failure.
		Host.Heard shown = new Host.Heard();
		manager.showByMode("facebook", shown);
		Host.idle();
		assertEquals(Arrays.asList("show:com.facebook.ads.InterstitialAd", "hide:com.facebook.ads.InterstitialAd"), shown.events);
		// Admob's ad is still unused, which the fallback below relies on.
		assertTrue(AdmobInterstitial.getInstance().isAvailable());

		// Facebook has no ad now, so its failed request falls back to admob's ad in hand.
		Host.Heard fallback = new Host.Heard();
		manager.showByMode("facebook", fallback);
		Host.idle();
		assertEquals(Arrays.asList("show", "hide"), fallback.events);

		// With no other provider available the caller hears facebook's failure, once.
		Host.Heard failed = new Host.Heard();
		manager.showByMode("facebook", failed);
		// Idling 11 seconds of main-looper time also runs delayed tasks, so a second failure
		// report would show up here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(Collections.singletonList("failed:com.facebook.ads.InterstitialAd"), failed.events);
	}
}
