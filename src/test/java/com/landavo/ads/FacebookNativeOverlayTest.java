/*
 * Checks the Facebook native overlay: a show made before the ads are in hand times out as failed,
 * a later show starts NativeActivity with the ads container, and a tap on the container closes
 * that screen and reports hide.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdScrollView;
import com.risesdk.ad.NativeActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeOverlayTest {

	@Test
	public void theOverlayShowsTheNativeAdsUntilTapped() {
		Host.settings("facebook_native_id", "fb-native");
		InterstitialManager manager = InterstitialManager.getInstance();
		// Inited offline, the ads are not in hand: a show waits 15 s, then counts as failed.
		Host.online(false);
		manager.init(Host.activity());
		Host.idle();
		Host.online(true);
		Host.Heard early = new Host.Heard();
		manager.showByMode("facebooknative", early);
		Host.idle();
		// Moving the looper clock on by 15 s fires the timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(Collections.singletonList("failed"), early.events);

		Host.Heard heard = new Host.Heard();
		manager.showByMode("facebooknative", heard);
		Host.idle();
		assertEquals(Arrays.asList("show"), heard.events);
		// Robolectric only records the started intent, so the screen is built here from that
		// intent.
		NativeActivity screen = Robolectric.buildActivity(NativeActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		ViewGroup container = (ViewGroup) FacebookNativeAd.getInstance().getContainer();
		assertTrue(container.getChildAt(0) instanceof NativeAdScrollView);
		// One tap both finishes the screen and sends hide.
		container.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList("show", "hide"), heard.events);
	}
}
