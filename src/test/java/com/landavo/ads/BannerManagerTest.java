/*
 * Checks BannerManager on a Robolectric activity: where banners are placed on the window, that
 * each type gets its own banner under one shared holder, that pause, resume and destroy reach the
 * banner, and that nothing loads when banners are off or the device is offline. The manager is a
 * singleton, so the tests that attach a banner end with destroy.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
	private final BannerManager banners = BannerManager.getInstance();

	/**
	 * The placement rules live on the banner's parent holder, not on the banner.
	 */
	private static int[] rules(View view) {
		return ((RelativeLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).getRules();
	}

	@Test
	public void showPutsTheBannerOnTheWindowAtThePositionCode() {
		// "banner" as the int 1 switches banners on; with no mode set, the banner is an AdMob
		// AdView, as the cast below needs.
		Host.settings("banner", 1, "admob_banner_id", "admob-banner");
		Activity activity = Host.activity();
		Host.Heard heard = new Host.Heard();
		banners.show(activity, "MB", heard);
		Host.idle();
		assertEquals(Arrays.asList("loaded", "show"), heard.events);
		View view = banners.getBannerAd("normal").getView();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The holder sits in one more layout, and that layout is a direct child of the content
		// view.
		assertSame(content, view.getParent().getParent().getParent());
		// "MB" maps to bottom and horizontal centre.
		assertEquals(RelativeLayout.TRUE, rules(view)[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules(view)[RelativeLayout.CENTER_HORIZONTAL]);

		banners.show(activity, "RT", null);
		Host.idle();
		assertEquals(RelativeLayout.TRUE, rules(view)[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, rules(view)[RelativeLayout.ALIGN_PARENT_TOP]);
		// An unknown code falls back to left, and RT's right rule is cleared, so each show resets
		// the earlier rules.
		banners.show(activity, "XX", null);
		Host.idle();
		assertEquals(RelativeLayout.TRUE, rules(view)[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(0, rules(view)[RelativeLayout.ALIGN_PARENT_RIGHT]);
		// No placement means centre top.
		banners.show(activity, null, null);
		Host.idle();
		assertEquals(RelativeLayout.TRUE, rules(view)[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(0, rules(view)[RelativeLayout.ALIGN_PARENT_LEFT]);

		banners.onPause();
		assertTrue(((AdView) view).isPaused());
		banners.onResume();
		assertFalse(((AdView) view).isPaused());

		// destroy takes the layout off the content view and the banner out of its holder.
		banners.destroy();
		assertEquals(0, content.getChildCount());
		assertNull(view.getParent());
	}

	@Test
	public void aTypeShowsItsOwnBanner() {
		Host.settings("banner", 1);
		Activity activity = Host.activity();
		banners.showWithPosition(activity, "LB", "wide", null);
		Host.idle();
		View wide = banners.getBannerAd("wide").getView();
		assertNotSame(banners.getBannerAd("normal").getView(), wide);
		View holder = (View) wide.getParent();
		// getView returns the holder that the wide banner was put in.
		assertSame(holder, banners.getView());

		// getViewFor takes its placement as the type.
		assertSame(holder, banners.getViewFor("square"));
		Host.idle();
		assertSame(holder, banners.getBannerAd("square").getView().getParent());
		banners.destroy();
	}

	@Test
	public void bannersOffOrNoNetworkLoadNothing() {
		// With banners off the show is dropped, and with them on but offline it is dropped too: no
		// event, no view.
		Host.settings("banner", 0);
		Activity activity = Host.activity();
		Host.Heard heard = new Host.Heard();
		banners.show(activity, "MB", heard);
		Host.settings("banner", 1);
		Host.online(false);
		banners.show(activity, "MB", heard);
		Host.idle();
		assertEquals(Collections.emptyList(), heard.events);
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}
}
