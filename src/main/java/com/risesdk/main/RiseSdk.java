package com.risesdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.landavo.SdkSettings;

import java.io.File;

/**
 * Holds the app's context and main activity for the ads, and runs their work on the main looper.
 */
public final class RiseSdk {
	private static final RiseSdk INSTANCE = new RiseSdk();
	private static Context appContext;
	private static Activity mainActivity;

	private RiseSdk() {

	}

	public static RiseSdk Instance() {
		return INSTANCE;
	}

	/** Keeps the application context, and the context itself as main activity when it is one. */
	public void initContext(Context context) {
		if (context != null) {
			// The application context is kept even when an activity is passed.
			appContext = context.getApplicationContext();
			if (context instanceof Activity) {
				// A context that is not an activity leaves the previous main activity in place; a
				// null context changes nothing.
				mainActivity = (Activity) context;
			}
		}
	}

	public static Context context() {
		return appContext;
	}

	public static Activity getMainActivity() {
		return mainActivity;
	}

	public static void post(Runnable runnable) {
		// This may be called from any thread; the runnable runs later on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public String getRootPath() {
		// The path ends with a separator, so callers append a file name directly.
		return appContext.getFilesDir().getAbsolutePath() + File.separator;
	}

	public int getConfig(String key, int def) {
		// This throws ClassCastException if the key holds a non-int value.
		return appContext.getSharedPreferences(SdkSettings.FILE, Context.MODE_PRIVATE).getInt(key, def);
	}

	public void share(String title, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url);
		Intent chooser = Intent.createChooser(send, title);
		// The chooser is started from the application context, so it needs a new task.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(chooser);
	}
}
