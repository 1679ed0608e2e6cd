package com.landavo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.risesdk.main.RiseSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings an app writes into the SharedPreferences file ".SDK", and the resources the ads
 * load from the app.
 */
public final class SdkSettings {
	public static final String FILE = ".SDK";
	private static final String TAG = "landavo";

	private SdkSettings() {

	}

	/**
	 * RiseSdk.context() is null until initContext runs, so every setting read or write needs that
	 * first.
	 */
	private static SharedPreferences prefs() {
		return RiseSdk.context().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	/** 0 when unset. */
	public static int getInt(String key) {
		// The value must have been stored as an int; SharedPreferences throws ClassCastException
		// on a string stored under the key.
		return prefs().getInt(key, 0);
	}

	public static long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static void putValue(String key, long value) {
		// apply writes to disk in the background, but reads in this process see the value at once.
		prefs().edit().putLong(key, value).apply();
	}

	/** JSON is stored as text under "key.json"; text that is missing or not JSON gives def. */
	public static JSONObject getJson(String key, JSONObject def) {
		try {
			return new JSONObject(getString(key + ".json", ""));
		} catch (JSONException e) {
			return def;
		}
	}

	public static JSONArray getJson(String key, JSONArray def) {
		try {
			return new JSONArray(getString(key + ".json", ""));
		} catch (JSONException e) {
			return def;
		}
	}

	public static String getAdMode(String where, String def) {
		return getString(where + ".mode", def);
	}

	public static String getProvider(String name, String def) {
		return getString(name + ".provider", def);
	}

	/** Inflates the layout resource named by file ("x.xml" is layout x), null when there is none. */
	public static View loadLayout(Context context, String file) {
		// For example, "banner.xml" and "banner" both look up layout "banner"; getIdentifier gives
		// 0 when there is no such layout.
		String name = file.endsWith(".xml") ? file.substring(0, file.length() - 4) : file;
		int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
		// With no parent, the root's layout_* attributes are not applied; the caller sets layout
		// params.
		return id == 0 ? null : LayoutInflater.from(context).inflate(id, null);
	}

	public static Bitmap loadAssetBitmap(Context context, String name) {
		// A missing asset or any read failure gives null; decodeStream also gives null for data it
		// cannot decode.
		try (InputStream in = context.getAssets().open(name)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Decodes the cached copy of url. Where there is none yet it returns null and caches the image
	 * in the background for the next call.
	 */
	public static Bitmap loadCachedImage(Context context, final String url) {
		// The file name is the url's hash in hex, e.g. hash 255 gives "ff.img".
		final File file = new File(context.getCacheDir(), Integer.toHexString(url.hashCode()) + ".img");
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The download goes to a ".part" file and is renamed when complete, so
				// file.exists() never finds a half-written image.
				File part = new File(file.getPath() + ".part");
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} catch (Exception e) {
					log("cache image failed: " + url);
					// The partial file is removed so the next call starts a new download.
					part.delete();
					return;
				}
				part.renameTo(file);
			}
		}).start();
		return null;
	}
}
