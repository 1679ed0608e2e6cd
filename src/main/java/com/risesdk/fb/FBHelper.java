package com.risesdk.fb;

import android.content.Intent;

import com.risesdk.interfaces.IResultHandler;
import com.risesdk.main.RiseSdk;

public final class FBHelper {
	/** False until a Facebook session exists; nothing in this library sets one up. */
	public static boolean valid = false;

	private FBHelper() {

	}

	/** Hands the text to the Facebook app through a send intent. */
	public static void share(String title, String text, String url, String imageUrl, IResultHandler handler) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// Only the Facebook app may take the intent. If it is not installed, startActivity throws
		// and the handler hears onFailure.
		send.setPackage("com.facebook.katana");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			RiseSdk.context().startActivity(send);
			// Success means the intent was started, not that anything was posted; the result is
			// the url.
			if (handler != null) {
				handler.onSuccess(url);
			}
		} catch (Exception e) {
			if (handler != null) {
				handler.onFailure(e.getMessage());
			}
		}
	}
}
