/*
 * Shows cross-promotion dialogs on RiseSdk's main activity, each built around one app picked at
 * random from the "ads" JSON setting once installed apps are dropped. getAds does the filtering;
 * show, showCross and showMessageBox only choose the dialog kind, and showDialog builds the
 * dialog. A shown dialog reports onShow with the picked app, onClick with it when Install is
 * tapped, and onHide on dismissal; onFailed is reported when no app is left.
 */
package com.landavo.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;
import com.risesdk.utils.CommonUtil;

import com.landavo.SdkSettings;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cross-promotion dialogs: exit, cross and message box, each with one random app of "ads".
 */
public final class ExitAdController {
	private static final ExitAdController INSTANCE = new ExitAdController();

	private ExitAdController() {

	}

	public static ExitAdController getInstance() {
		return INSTANCE;
	}

	/** The apps of "ads" that are not installed on the device. */
	public ArrayList<JSONObject> getAds(Context context) {
		ArrayList<JSONObject> ads = new ArrayList<JSONObject>();
		JSONArray array = SdkSettings.getJson("ads", new JSONArray());
		for (int i = 0; i < array.length(); i++) {
			JSONObject ad = array.optJSONObject(i);
			if (ad != null) {
				try {
					// A found package means the app is installed and the ad is skipped; only the
					// NameNotFoundException path adds it.
					context.getPackageManager().getPackageInfo(ad.optString("pkg", ""), 0);
				} catch (PackageManager.NameNotFoundException e) {
					ads.add(ad);
				}
			}
		}
		return ads;
	}

	public void show(IAdHandler handler) {
		showDialog("exit", handler);
	}

	public void showCross(IAdHandler handler) {
		showDialog("cross", handler);
	}

	public void showMessageBox(IAdHandler handler) {
		showDialog("msgbox", handler);
	}

	private void showDialog(String kind, final IAdHandler handler) {
		final Activity activity = RiseSdk.getMainActivity();
		// Without a main activity there is nothing to attach a dialog to, so the empty list sends
		// this to the failure path.
		ArrayList<JSONObject> ads = activity == null ? new ArrayList<JSONObject>() : getAds(activity);
		if (ads.isEmpty()) {
			if (handler != null) {
				handler.onFailed();
			}
			return;
		}
		// Picks uniformly; with one app left, nextInt(1) is always 0.
		final JSONObject ad = ads.get(new Random().nextInt(ads.size()));
		String title = ad.optString("title", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if ("exit".equals(kind)) {
			builder.setTitle("Quit now?");
			builder.setMessage("You may also like " + title + ": " + ad.optString("desc", ""));
			builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			});
		} else {
			builder.setTitle(title);
			if ("cross".equals(kind)) {
				ImageView cover = new ImageView(activity);
				// On the first show of a banner this is null while the image downloads, so the
				// cover stays empty until a later cross dialog.
				Bitmap bmp = SdkSettings.loadCachedImage(activity, ad.optString("banner", ""));
				cover.setImageBitmap(bmp);
				builder.setView(cover);
			} else {
				builder.setMessage(ad.optString("desc", ""));
			}
			builder.setNegativeButton("Close", null);
		}
		builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtil.GoToUrl("market://details?id=" + ad.optString("pkg", ""));
				if (handler != null) {
					handler.onClick(ad);
				}
			}
		});
		// Exit, Close and Install taps all dismiss the dialog, so on Install onHide follows
		// onClick.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (handler != null) {
					handler.onHide();
				}
			}
		});
		builder.show();
		if (handler != null) {
			handler.onShow(ad);
		}
	}
}
