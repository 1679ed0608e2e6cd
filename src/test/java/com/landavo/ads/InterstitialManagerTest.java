/*
 * Follows one app through InterstitialManager: init loads the providers named in the settings, and
 * each show call is then checked against the events a Host.Heard records. Both tests use the
 * manager singleton, so the state asserts rely on init loading only once per process.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manager inits once in a process, so each test class runs in a process of its own and this
 * test follows one app from init on.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
	/**
	 * Event strings for a show served by a given provider; the class name after the colon tells
	 * Google from Facebook, while other paths record a bare "show".
	 */
	private static final String GOOGLE = "show:com.google.android.gms.ads.InterstitialAd";
	private static final String FACEBOOK = "show:com.facebook.ads.InterstitialAd";

	@Test
	public void initLoadsTheSetProvidersAndShowsThroughThem() {
		Host.settings("admob_interstitial_id", "admob-unit", "facebook_interstitial_id", "fb-unit",
				"facebook_native_id", "", "menu.mode", "facebook");
		Activity activity = Host.activity();
		InterstitialManager manager = InterstitialManager.getInstance();
		assertTrue(manager.init(activity));
		// A second init on the same manager returns false, so the providers load once per process.
		assertFalse(manager.init(activity));
		Host.idle();
		assertTrue(AdmobInterstitial.getInstance().isAvailable());
		assertTrue(FacebookInterstitial.getInstance().isAvailable());
		// An empty facebook_native_id leaves the native ad unloaded.
		assertFalse(FacebookNativeAd.getInstance().isLoaded());

		manager.onPause();
		// onPause puts both loaded interstitials in the same state and leaves the unloaded native
		// ad at 0.
		assertEquals(5, AdmobInterstitial.getInstance().state);
		assertEquals(5, FacebookInterstitial.getInstance().state);
		assertEquals(0, FacebookNativeAd.getInstance().state);

		Host.Heard menu = new Host.Heard();
		// Because menu.mode is facebook, the menu placement shows through Facebook.
		manager.showForPlacement(menu, "menu");
		Host.idle();
		assertEquals(Arrays.asList(FACEBOOK, "hide:com.facebook.ads.InterstitialAd"), menu.events);

		Host.Heard unknown = new Host.Heard();
		// An unknown mode still shows an ad, recorded only as bare show and hide events.
		manager.showByMode("nosuchmode", unknown);
		Host.idle();
		assertEquals(Arrays.asList("show", "hide"), unknown.events);

		Host.Heard no = new Host.Heard();
		// Mode "no" reports failed even though ads are loaded.
		manager.showByMode("no", no);
		Host.idle();
		assertEquals(Collections.singletonList("failed"), no.events);

		// showNext takes the newest ready provider, then one other than the last.
		Host.Heard first = new Host.Heard();
		Host.Heard second = new Host.Heard();
		for (Host.Heard handler : Arrays.asList(first, second)) {
			manager.showNext(handler);
			Host.idle();
		}
		// The first showNext goes to Facebook; the second goes to a different provider, which
		// records bare events.
		assertEquals(FACEBOOK, first.events.get(0));
		assertEquals("show", second.events.get(0));
	}

	@Test
	public void openLinkOpensTheUrlSetUnderTheId() {
		Host.settings("promo.json", "{\"url\":\"https://example.com/promo\"}");
		Activity activity = Host.activity();
		// The url comes from the JSON stored under the id plus ".json" and opens as an ACTION_VIEW
		// intent; an id with no such setting returns false.
		assertTrue(InterstitialManager.getInstance().openLink("promo"));
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/promo", opened.getDataString());
		assertFalse(InterstitialManager.getInstance().openLink("missing"));
	}
}
