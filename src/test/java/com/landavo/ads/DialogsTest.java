/*
 * Drives the cross-promotion dialogs through InterstitialManager and ExitAdController on a
 * Robolectric activity with two apps in the "ads" setting. It checks what each dialog shows, which
 * store page a tap opens, and the order in which the handler events arrive.
 */
package com.landavo.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dogs is installed, so of the two apps only Cats is promoted. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private static final String OBJECT = "org.json.JSONObject";
	private static final String CATS_STORE = "market://details?id=com.example.cats";
	private Activity activity;
	private final Host.Heard heard = new Host.Heard();

	@Before
	public void setUp() {
		// Stored under "ads.json", the key that SdkSettings.getJson("ads", ...) reads.
		Host.settings("ads.json", Host.ADS);
		activity = Host.activity();
		PackageInfo dogs = new PackageInfo();
		dogs.packageName = "com.example.dogs";
		// The installed package makes getPackageInfo succeed, so getAds drops Dogs.
		shadowOf(activity.getPackageManager()).installPackage(dogs);
	}

	private static AlertDialog shown() {
		Host.idle();
		// Idles first so that a show posted to the main looper has built its dialog.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void crossShowsTheBannerAndInstallOpensTheStorePage() throws Exception {
		assertEquals(1, ExitAdController.getInstance().getAds(activity).size());
		// The first loadCachedImage returns null and starts the download; waiting here lets the
		// cross dialog find the cached file.
		Host.cached(Host.BANNER);
		InterstitialManager.getInstance().showByMode("cross", heard);
		AlertDialog dialog = shown();
		assertEquals("Cats", shadowOf(dialog).getTitle().toString());
		assertNotNull(((ImageView) shadowOf(dialog).getView()).getDrawable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(CATS_STORE, Host.nextOpened());
		// Install reports click with the ad and then hide, since the tap also dismisses the
		// dialog.
		assertEquals(Arrays.asList("show:" + OBJECT, "click:" + OBJECT, "hide"), heard.events);
	}

	@Test
	public void messageBoxShowsTitleAndText() {
		InterstitialManager.getInstance().showByMode("msgbox", heard);
		AlertDialog dialog = shown();
		assertEquals("Cats", shadowOf(dialog).getTitle().toString());
		assertEquals("A cat game", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void exitAsksToQuitAndItsExitButtonFinishesTheActivity() {
		InterstitialManager.getInstance().showForPlacement(heard, "exit");
		AlertDialog dialog = shown();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Cats"));
		// In the exit dialog the negative button is Exit, which finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("show:" + OBJECT, "hide"), heard.events);
	}

	@Test
	public void listShowsTheAppsAndARowOpensItsStorePage() {
		InterstitialManager.getInstance().showByMode("list", null);
		assertArrayEquals(new CharSequence[] {"Cats"}, shadowOf(shown()).getItems());
		// listad mode adds each app's desc on a second line of its row.
		InterstitialManager.getInstance().showByMode("listad", null);
		AlertDialog dialog = shown();
		assertArrayEquals(new CharSequence[] {"Cats\nA cat game"}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(CATS_STORE, Host.nextOpened());
	}

	@Test
	public void withNoAppTheHandlerHearsTheFailure() {
		// An empty array leaves no app, so both routes report onFailed with no arguments.
		Host.settings("ads.json", "[]");
		InterstitialManager.getInstance().showByMode("cross", heard);
		ExitAdController.getInstance().show(heard);
		Host.idle();
		assertEquals(Arrays.asList("failed", "failed"), heard.events);
	}
}
