/*
 * Static helpers for the network check, opening URLs and simple file work; GoToUrl starts its
 * intent from RiseSdk's application context, so initContext must have run first.
 */
package com.risesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.risesdk.main.RiseSdk;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class CommonUtil {

	private CommonUtil() {

	}

	public static boolean isNetAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void GoToUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because the start comes from the application context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RiseSdk.context().startActivity(intent);
	}

	public static boolean hasFile(String path) {
		return new File(path).exists();
	}

	public static void writeFile(String path, String text) throws IOException {
		try (Writer writer = new FileWriter(path)) {
			writer.write(text);
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteDir(String path) {
		File file = new File(path);
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// children go first because a non-empty folder cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child.getPath());
			}
		}
		file.delete();
	}
}
