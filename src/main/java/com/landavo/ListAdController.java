package com.landavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.risesdk.main.RiseSdk;
import com.risesdk.utils.CommonUtil;

import com.landavo.ads.ExitAdController;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The list of cross-promotion apps; in listad mode each row shows the app's text too.
 */
public final class ListAdController {
	private static final ListAdController INSTANCE = new ListAdController();
	/**
	 * When true, each row adds a newline and the app's "desc" after its title.
	 */
	private boolean listAd = false;

	private ListAdController() {

	}

	public static ListAdController getInstance() {
		return INSTANCE;
	}

	public void setListMode(boolean listAd) {
		this.listAd = listAd;
		// Changing the mode shows the list at once.
		showDefault();
	}

	/** Lists the apps in a dialog on the main activity; a row opens its store page. */
	public static void showDefault() {
		// With no main activity, or with every promoted app installed, no dialog appears and no
		// one is told.
		Activity activity = RiseSdk.getMainActivity();
		if (activity == null) {
			return;
		}
		final ArrayList<JSONObject> ads = ExitAdController.getInstance().getAds(activity);
		if (ads.isEmpty()) {
			return;
		}
		String[] rows = new String[ads.size()];
		for (int i = 0; i < rows.length; i++) {
			JSONObject ad = ads.get(i);
			// For {"title":"Cats","desc":"A cat game"} the row is "Cats", or "Cats\nA cat game" in
			// listad mode.
			rows[i] = ad.optString("title", "") + (INSTANCE.listAd ? "\n" + ad.optString("desc", "") : "");
		}
		new AlertDialog.Builder(activity).setItems(rows, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes ads, because rows was built from ads in the same order.
				CommonUtil.GoToUrl("market://details?id=" + ads.get(which).optString("pkg", ""));
			}
		}).show();
	}

	/** Opens the config's "url"; false when there is none. */
	public static boolean tryShow(JSONObject config) {
		// A null config, no "url" and an empty "url" all give false.
		String url = config == null ? "" : config.optString("url", "");
		if (url.length() == 0) {
			return false;
		}
		CommonUtil.GoToUrl(url);
		return true;
	}
}
