/*
 * Checks UnityAdNetwork's rewarded show and the free gold it reports from free.json. The first
 * test loads with an empty unity_id and then a set one, and checks what each show reports to a
 * Host.Results or a Host.Heard.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
	private final UnityAdNetwork unity = UnityAdNetwork.getInstance();
	private final Host.Results result = new Host.Results();

	@Test
	public void aRewardedShowReportsTheGoldAndFailsWithoutAVideo() {
		Host.settings("unity_id", "", "free.json", "{\"gold\":\"25\"}");
		Activity activity = Host.activity();
		unity.load(activity);
		// An empty unity_id leaves the network unloaded.
		assertFalse(unity.isLoaded());
		Host.settings("unity_id", "game-1");
		activity = Host.activity();
		unity.load(activity);
		Host.idle();
		assertTrue(unity.isLoaded());
		assertTrue(unity.isAvailable());
		Host.idle();

		unity.show(result);
		Host.idle();
		Host.online(false);
		unity.show(result);
		Host.idle();
		// The first show reports the 25 gold from free.json; offline, the next one has no video
		// and reports failure.
		assertEquals(Arrays.asList("gold 25", "failure"), result.events);

		// With no video in hand the show fetches one first, then reports show and hide.
		Host.online(true);
		unity.onResume(Host.activity());
		Host.Heard heard = new Host.Heard();
		unity.show(heard);
		Host.idle();
		assertEquals(Arrays.asList("show", "hide"), heard.events);
	}

	@Test
	public void goldIsDrawnFromFree() {
		Host.activity();
		// bonus is subtracted so only the part drawn from free.json is compared; with no free.json
		// set, that part is 0.
		assertEquals(0, unity.getFreeGold() - unity.bonus);
		Host.settings("free.json", "{\"gold\":\"40\"}");
		assertEquals(40, unity.getFreeGold() - unity.bonus);
		Host.settings("free.json", "{\"gold\":\"\"}");
		// An empty gold string gives 100.
		assertEquals(100, unity.getFreeGold() - unity.bonus);
		for (String range : new String[] {"10,20", "20, 10"}) {
			Host.settings("free.json", "{\"gold\":\"" + range + "\"}");
			int gold = unity.getFreeGold() - unity.bonus;
			// A range gives a value from the lower bound up to, but not including, the higher one,
			// in either order: "10,20" and "20, 10" both give 10 to 19.
			assertTrue(range + " gave " + gold, gold >= 10 && gold < 20);
		}
	}
}
