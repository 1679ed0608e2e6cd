/*
 * A singleton that shows a card-style cross-promotion ad, or hands off to list ads or the
 * interstitial manager, depending on a type string. init and setupViews build the window
 * parameters, the enter animation and the card from an SdkSettings layout once, and always end by
 * calling closeAd. show runs its work on a posted runnable, opens a lock file under the SDK root,
 * and for "cross" picks a random entry from ExitAdController, sets its cached banner, animates the
 * card and starts an auto-close timer. showSilently chooses between "url" and the configured
 * provider using a stored timestamp and a random rate. Card and share clicks open the store link
 * and then close.
 */
package com.landavo.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.risesdk.ad.NativeActivity;
import com.risesdk.fb.FBHelper;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;
import com.risesdk.utils.CommonUtil;
import com.landavo.SdkSettings;
import com.landavo.ListAdController;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Native ad popup shown as a floating window.
 */
public final class NativeAdPopup {
	private static final NativeAdPopup instance = new NativeAdPopup();

	/**
	 * Read from the native_ad_url setting only while still empty.
	 */
	private String url = ""; // get message request url
	private WindowManager windowManager; // display in the system
											// WindowManager
	private FrameLayout card; // window layout
	private FrameLayout overlay; // window layout
	private FrameLayout adContainer = null; // window layout
	private WindowManager.LayoutParams overlayParams; // window parameters
	private AnimationSet enterAnimation = null;
	private Context context;

	private JSONArray cachedAds; // cache ad info
	/**
	 * Stays -1 until loadConfig sets it; showSilently calls loadConfig before comparing against
	 * it.
	 */
	private double rate = -1;

	private CountDownTimer autoCloseTimer = null;
	private AdItem currentAd;
	private JSONObject config = null;
	/**
	 * Kept open from show until closeAd; show closes and reopens it on every call.
	 */
	private RandomAccessFile lockFile;

	private NativeAdPopup() {

	}

	/**
	 * A null context is ignored; setupViews then replaces the stored context with the application
	 * context.
	 */
	public void init(Context context) {
		if (context != null) {
			this.context = context;
			setupViews(context);
		}
	}

	private AdItem pickRandomAd() {
		if (context != null) {
			try {
				ArrayList<JSONObject> ads = ExitAdController.getInstance().getAds(context);
				if (ads.size() > 0) {
					// Randomly select the data source
					Random rand = new Random();
					// nextDouble is in [0,1), so scaling by size and truncating gives 0..size-1;
					// for example, 3 ads and 0.7 give index 2.
					JSONObject data = ads.get((int) (rand.nextDouble() * ads.size()));
					AdItem ad = new AdItem();
					ad.iconUrl = data.optString("icon", "");
					ad.title = data.optString("title", "");
					ad.description = data.optString("desc", "");
					// The share title and text reuse the same title and desc fields.
					ad.shareTitle = data.optString("title", "");
					ad.shareText = data.optString("desc", "");
					ad.bannerUrl = data.optString("banner", "");
					ad.packageName = data.optString("pkg", "");
					ad.appId = data.optString("appid", "");
					// The store link is built from pkg, so an empty pkg yields a link with an
					// empty id.
					ad.url = "market://details?id=" + ad.packageName + "&referrer=utm_source%3Drisesdk_native";
					ad.type = "cross";
					return ad;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * when ad clicks and goes to the google play
	 */
	private void openAd() {
		// Without network the store is not opened, but the popup still closes.
		if (currentAd != null && CommonUtil.isNetAvailable(context)) {
			try {
				Uri uri = Uri.parse(currentAd.url);
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeAd();
	}

	/**
	 * initialize views
	 */
	@SuppressLint("InlinedApi")
	private void setupViews(Context context) {
		
		try {
			// The application context is stored, so this singleton keeps no reference to a passed
			// Activity.
			this.context = context.getApplicationContext();
			// get ad request url
			if (url.length() <= 0) {
				url = SdkSettings.getString("native_ad_url", "");
			}
			SharedPreferences settings = context.getSharedPreferences(".SDK.NAD", Context.MODE_PRIVATE);

			// Read from shared preferences only once; later calls keep the same array.
			if (cachedAds == null) {
				// get saved ad
				String json = settings.getString(".ADS", "[]");
				cachedAds = new JSONArray(json);
			}

			if (windowManager == null) {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			}
			if (enterAnimation == null) {
				// show animation
				enterAnimation = new AnimationSet(context, null);
				// Accelerator interpolator
				enterAnimation.setInterpolator(new AccelerateInterpolator());

				// 0% ~ 100% transparent change
				Animation alpha = new AlphaAnimation(0f, 1f);
				alpha.setDuration(300);
				enterAnimation.addAnimation(alpha);

				// move from down to normal status
				Animation translateAnimation = new TranslateAnimation(0, 0, 1, 0);
				translateAnimation.setDuration(300);
				enterAnimation.addAnimation(translateAnimation);
			}

			// If the layout fails to load, overlay stays null and the next setupViews tries again.
			if (overlay == null) {
				card = (FrameLayout) SdkSettings.loadLayout(context, "risesdk_native_bc.xml");
				if (card != null) {
					overlay = new FrameLayout(context);
					//Set click event
					card.setClickable(true);
					card.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openAd();
						}
					});

					// Child views are found by tag; a missing one is simply skipped.
					ImageView close = (ImageView) card.findViewWithTag("close");
					if (close != null) {
						close.setClickable(true);
						Bitmap bmp = SdkSettings.loadAssetBitmap(context, "risesdk_btn_close.png");
						if (bmp != null) {
							close.setImageBitmap(bmp);
						}
						close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								closeAd();
							}
						});
					}

					ImageView share = (ImageView) card.findViewWithTag("share");
					if (share != null) {
						share.setClickable(true);
						Bitmap bmp = SdkSettings.loadAssetBitmap(context, "risesdk_share.png");
						if (bmp != null) {
							share.setImageBitmap(bmp);
						}
						share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (currentAd != null) {
									SdkSettings.log("Share ad");
									// Shares through FBHelper when it is valid, otherwise through
									// RiseSdk, then opens the store and closes.
									if (FBHelper.valid) {
										FBHelper.share(currentAd.shareTitle, currentAd.shareText, currentAd.url, currentAd.bannerUrl, null);
									} else {
										RiseSdk.Instance().share(currentAd.shareTitle, currentAd.url);
									}
									openAd();
								}
							}
						});
					}

					overlay.addView(card);
				}

			}

			if (overlayParams == null) {
				// Built once and reused; height is overwritten by each cross show.
				overlayParams = new WindowManager.LayoutParams();
				// type is WindowManager.LayoutParams.TYPE_PHONE, the floating
				overlayParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				// background translucency
				overlayParams.format = PixelFormat.RGBA_8888;
				// not focusable, touches outside the window pass through
				overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// gravity, bottom center
				overlayParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				// position
				overlayParams.x = 0;
				overlayParams.y = 0;

				// width and height
				overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				overlayParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every setupViews ends here, so re-initialising also resets any showing popup and the
		// lock file.
		closeAd();
	}

	/**
	 * close ad
	 */
	private void closeAd() {
		try {
				// Deleting the lock path here means the next show recreates it.
				CommonUtil.deleteDir(RiseSdk.Instance().getRootPath()+".NAD");
				if (adContainer != null) {
					adContainer.removeAllViews();
				}
			
			NativeActivity.close(); 
			if(lockFile != null) {
				lockFile.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getProvider() {
		return SdkSettings.getProvider("native", "admob");
	}

	public boolean isEnabled() {
		// The "native" setting must be above 0; show and showAsync do nothing otherwise.
		return SdkSettings.getInt("native") > 0;
	}
	
	public void showSilently(Context context) {
		try {
			RiseSdk.Instance().initContext(context);
			this.loadConfig();
			long now = System.currentTimeMillis();
			long lastDate = SdkSettings.getLong("NA_LAM_SILENT_SHOW", 0);
			// 20 * 60 * 60 * 1000 = 72,000,000 ms, i.e. 20 hours. With no stored time the first
			// call takes this branch and stores it.
			if (now - lastDate > 20*60*60*1000L) {
				showAsync(context, "url");
				SdkSettings.putValue("NA_LAM_SILENT_SHOW", now);
			} else {
				// rate is set by loadConfig() above: its "native" config's "rate", or 0.10 without one.
				if (new Random().nextDouble() < rate) {
					showAsync(context, getProvider());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAsync(final Context context, final String provider) {
		// Runs only while RiseSdk has no main activity registered.
		if (isEnabled() && context != null && RiseSdk.getMainActivity() == null) {
			RiseSdk.post(new Runnable() {
				@Override
				public void run() {
					RiseSdk.Instance().initContext(context);
					// A different context goes through init, which also calls setupViews; either
					// way closeAd runs before show.
					if (NativeAdPopup.this.context != context) {
						init(context);
					} else {
						setupViews(context);
					}
					show(provider, null);
				}
			});

		}
	}

	public void show(final String type, final IAdHandler handler) {
		if (!isEnabled()) {
			return;
		}

		// Without network nothing is posted and the handler gets no callback.
		if (CommonUtil.isNetAvailable(context)) {
			RiseSdk.post(new Runnable() {
				@Override
				public void run() {
					try {

						// The same path that closeAd deletes.
						String lockPath = RiseSdk.Instance().getRootPath()+".NAD";
						if (!CommonUtil.hasFile(lockPath)) {

							CommonUtil.writeFile(lockPath, "1");
						}
						// reopen the lock file on every call
						if(lockFile != null) {
							lockFile.close();
						}
						// The "rws" mode opens the file for reading and writing, with each write
						// synced to storage.
						lockFile = new RandomAccessFile(new File(lockPath), "rws");
						if(lockFile != null) {

						// decide to show different types
						switch (type) {
							case "url":
								// If tryShow returns false the default list ad is shown; onShow is
								// reported either way.
								if (!ListAdController.tryShow(loadConfig())) {
									ListAdController.showDefault();
								}
								if (handler != null) {
									handler.onShow();
								}
								break;
							case "cross": {
								AdItem ad = pickRandomAd();
								if (ad != null) {
									try {
										currentAd = ad;
										if (card != null) {
											if (adContainer != null) {
												adContainer.removeAllViews();
											}
											if (adContainer == null) {
												adContainer = new FrameLayout(context);
											}
											
											// popup container
											int height = windowManager.getDefaultDisplay().getWidth() / 2;
											overlayParams.height = height;
											// The earlier removeAllViews detached overlay, so it
											// can be added again here.
											adContainer.addView(overlay, overlayParams);

											// set banner
											ImageView cover = (ImageView) card.findViewWithTag("cover");
											// Only a cached banner image is used; without one the
											// popup closes without showing.
											Bitmap bmp = loadBanner(ad);
											if (bmp != null) {
													cover.setImageBitmap(bmp);
													card.startAnimation(enterAnimation);
												// The auto-close timer starts only once a banner has
												// been set.
												startAutoClose();
												NativeActivity.showNative(type);
											} else {
												// cache error close
												closeAd();
											}
											
										} else {
											closeAd();
										}
									} catch (Exception e) {
										e.printStackTrace();
										closeAd();
									}
								} else {
									closeAd();
								}
							}
								break;
							default:
								// Any other type, such as a provider name from getProvider, goes
								// to the interstitial manager.
								InterstitialManager.getInstance().showNext(handler);
								break;
						}}

					} catch (Exception e) {
						e.printStackTrace();
						closeAd();
					}
				}
			});
		}
	}

	private void startAutoClose() {
		if (autoCloseTimer != null) {
			autoCloseTimer.cancel();
		}
		// Duration comes from the native_ad_time config, default 11000 ms; the 1 s ticks do
		// nothing.
		autoCloseTimer = new CountDownTimer(RiseSdk.Instance().getConfig("native_ad_time", 11000), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				closeAd();
			}
		}.start();
	}

	private JSONObject loadConfig() {
		// When the "native" setting is absent, config stays null, so each call resets rate to
		// 0.10; otherwise the "rate" field replaces it once.
		if (config == null) {
			rate = 0.10;
			config = SdkSettings.getJson("native", (JSONObject) null);
			if (config != null) {
				rate = config.optDouble("rate", rate);
			}
		}
		return config;
	}

	/**
	 * load banner
	 * 
	 * @param ad
	 *            the ad to load the banner of
	 * @return banner bitmap
	 */
	private Bitmap loadBanner(AdItem ad) {
		return SdkSettings.loadCachedImage(context, ad.bannerUrl);
	}

	public static NativeAdPopup getInstance() {
		return instance;
	}
	
	/**
	 * Null until the first cross show.
	 */
	public View getContainer() {
		return adContainer;
	}
}
