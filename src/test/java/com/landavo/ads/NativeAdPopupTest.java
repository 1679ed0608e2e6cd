/*
 * Drives NativeAdPopup through each show type with native ads switched on: the cross card, the url
 * list, a handoff to the interstitials, and the cases where nothing shows. For a cross, show only
 * starts a NativeActivity whose type extra is "cross". The test builds that activity from the
 * recorded intent, clicks the card's tagged views, and checks which intent follows and whether the
 * screen finishes.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.risesdk.ad.NativeActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeAdPopupTest {
	/**
	 * The singleton is shared by all tests, so each test calls init again after writing its own
	 * settings.
	 */
	private final NativeAdPopup popup = NativeAdPopup.getInstance();

	/** Shows the cross card and opens the screen that NativeActivity.showNative asked for. */
	private NativeActivity showCross() {
		popup.show("cross", null);
		Host.idle();
		// Robolectric records a started intent instead of launching it, so the screen is built by
		// hand from that intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("cross", intent.getStringExtra("type"));
		return Robolectric.buildActivity(NativeActivity.class, intent).setup().get();
	}

	@Test
	public void crossShowsTheCardUntilTappedClosedOrTimedOut() throws Exception {
		Host.settings("native", 1, "native_ad_time", 5000, "ads.json", Host.ADS);
		popup.init(Host.activity());
		// The banner is cached first because a cross with no cached banner closes instead of
		// showing, as the second test shows.
		Host.cached(Host.BANNER);

		NativeActivity screen = showCross();
		ImageView cover = (ImageView) popup.getContainer().findViewWithTag("cover");
		assertNotNull(cover.getDrawable());
		((View) cover.getParent()).performClick();
		assertTrue(Host.nextOpened().matches("market://details\\?id=com\\.example\\.(cats|dogs)&referrer=utm_source%3Drisesdk_native"));
		assertTrue(screen.isFinishing());

		screen = showCross();
		popup.getContainer().findViewWithTag("close").performClick();
		assertTrue(screen.isFinishing());

		screen = showCross();
		popup.getContainer().findViewWithTag("share").performClick();
		assertTrue(Host.nextOpened().startsWith("market://"));
		// Share offers a market link and then starts a chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		screen = showCross();
		// With native_ad_time 5000, the card finishes after 5000 ms without any tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void crossWithNoCachedBannerClosesAndCachesIt() throws Exception {
		// A file URL the popup can read, so caching succeeds even though this show closes.
		String banner = new File("src/main/assets/risesdk_btn_close.png").toURI().toString();
		Host.settings("native", 1, "ads.json", "[{\"title\":\"Cats\",\"pkg\":\"com.example.cats\",\"banner\":\"" + banner + "\"}]");
		popup.init(Host.activity());
		popup.show("cross", null);
		Host.idle();
		// No screen starts while the banner is uncached; the failed show leaves it cached for the
		// next one.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNotNull(Host.cached(banner));
	}

	@Test
	public void urlWithNoNativeUrlShowsTheList() {
		Host.settings("native", 1, "ads.json", Host.ADS);
		popup.init(Host.activity());
		Host.Heard heard = new Host.Heard();
		popup.show("url", heard);
		Host.idle();
		// With no native.json url, the url type lists the entries in ads.json (two in Host.ADS),
		// and the handler hears only show.
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		assertEquals(Collections.singletonList("show"), heard.events);
	}

	@Test
	public void otherTypesGoToTheNextInterstitial() {
		Host.settings("native", 1, "admob_interstitial_id", "admob-unit");
		Activity activity = Host.activity();
		InterstitialManager.getInstance().init(activity);
		popup.init(activity);
		Host.idle();
		Host.Heard heard = new Host.Heard();
		popup.show("admob", heard);
		Host.idle();
		// A null handler is accepted; its outcome reaches no one, so heard keeps only the first
		// show's events.
		popup.show("admob", null);
		Host.idle();
		assertEquals(Arrays.asList("show", "hide"), heard.events);
	}

	@Test
	public void nothingShowsWhenOffOrOffline() throws Exception {
		Host.settings("native", 0, "ads.json", Host.ADS);
		popup.init(Host.activity());
		Host.cached(Host.BANNER);
		// native 0 switches the popup off; the second show has native on but no network.
		popup.show("cross", null);
		Host.settings("native", 1);
		Host.online(false);
		popup.show("cross", null);
		Host.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
