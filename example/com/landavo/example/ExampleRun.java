/*
 * Builds the example activity under Robolectric, drains the main looper so posted ad work runs,
 * then ends levels one to three, draining again after each so the handler's prints appear.
 */
package com.landavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example app under Robolectric (mvn -Pexample test); it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() {
		ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		for (int level = 1; level <= 3; level++) {
			System.out.println("level " + level + " ends: show an interstitial");
			app.levelEnd(level);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
