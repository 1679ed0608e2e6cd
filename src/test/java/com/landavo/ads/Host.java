package com.landavo.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.landavo.SdkSettings;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.interfaces.IResultHandler;
import com.risesdk.main.RiseSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What a host app does for the tests: an activity, its settings, the network and the main looper. */
final class Host {
	private Host() {
	}

	static Activity activity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// initContext makes RiseSdk's context and main activity refer to this activity.
		RiseSdk.Instance().initContext(activity);
		return activity;
	}

	/** Writes settings the way an app does: ints, and strings for everything else. */
	static void settings(Object... pairs) {
		// This is the same file as SdkSettings.FILE; commit is synchronous, so reads right after
		// see the values.
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(".SDK", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < pairs.length; i += 2) {
			// Integers are stored as ints because getInt throws on a string. pairs must hold key
			// and value pairs; an odd count throws.
			if (pairs[i + 1] instanceof Integer) {
				editor.putInt((String) pairs[i], (Integer) pairs[i + 1]);
			} else {
				editor.putString((String) pairs[i], String.valueOf(pairs[i + 1]));
			}
		}
		editor.commit();
	}

	static void online(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes isNetAvailable report offline.
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Two apps for the cross-promotion ads; their banner is the share icon, by a file: url. */
	static final String BANNER = new File("src/main/assets/risesdk_share.png").toURI().toString();
	/**
	 * DialogsTest installs Dogs, so only Cats counts as promotable there.
	 */
	static final String ADS = "[{\"title\":\"Cats\",\"desc\":\"A cat game\",\"pkg\":\"com.example.cats\",\"banner\":\"" + BANNER
			+ "\"},{\"title\":\"Dogs\",\"desc\":\"A dog game\",\"pkg\":\"com.example.dogs\",\"banner\":\"" + BANNER + "\"}]";

	/** Waits until the image of url is cached, as a later show finds it. */
	static Bitmap cached(String url) throws InterruptedException {
		// Up to 100 tries, 50 ms apart, gives the background download about 5 s.
		for (int i = 0; i < 100; i++) {
			Bitmap bitmap = SdkSettings.loadCachedImage(RuntimeEnvironment.getApplication(), url);
			if (bitmap != null) {
				return bitmap;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not cached: " + url);
	}

	static String nextOpened() {
		// Each call consumes the next started activity, so calls must match the order the urls
		// were opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A result handler that writes down what it hears. */
	static class Results implements IResultHandler {
		final List<String> events = new ArrayList<String>();

		@Override
		public void onSuccess(String gold) {
			// Records the result after the word "gold".
			events.add("gold " + gold);
		}

		@Override
		public void onFailure(String message) {
			events.add("failure");
		}
	}

	/** A handler that writes down what it hears, with the class of the first argument. */
	static class Heard implements IAdHandler {
		final List<String> events = new ArrayList<String>();

		private void add(String event, Object[] args) {
			// For example, onClick(json) is recorded as "click:org.json.JSONObject"; with no
			// arguments, or a null first one, only the event name is recorded.
			events.add(args.length > 0 && args[0] != null ? event + ":" + args[0].getClass().getName() : event);
		}

		@Override
		public void onShow(Object... args) {
			add("show", args);
		}

		@Override
		public void onHide(Object... args) {
			add("hide", args);
		}

		@Override
		public void onFailed(Object... args) {
			add("failed", args);
		}

		@Override
		public void onClick(Object... args) {
			add("click", args);
		}

		@Override
		public void onLoaded(Object... args) {
			add("loaded", args);
		}
	}
}
