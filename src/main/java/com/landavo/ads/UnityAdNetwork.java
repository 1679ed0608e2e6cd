/*
 * A singleton provider for Unity Ads that initialises the SDK from settings and shows videos with
 * a fixed options map, reporting to either an IAdHandler or an IResultHandler. Each init or show
 * registers a UnityListener carrying those callbacks. With showOnFetch set, the listener shows the
 * ad once fetching completes, and on video completion it reports a reward computed by getFreeGold.
 * load must receive an Activity, and showAd needs RiseSdk's main activity. getFreeGold and the
 * listener share the gold and bonus fields.
 */
package com.landavo.ads;

import android.app.Activity;
import android.content.Context;

import com.risesdk.interfaces.IAdHandler;
import com.risesdk.interfaces.IResultHandler;
import com.risesdk.main.RiseSdk;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.landavo.SdkSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public final class UnityAdNetwork extends AdProvider {
	private String gameId = null;
	private String zone = null;
	private String gameSid = null;
	private Map<String, Object> unityOptions;
	/**
	 * Filled by getFreeGold; reset to 0 after a reward is reported, on load and on a parse error.
	 */
	protected int gold = 0;
	protected int bonus = 0;
	/**
	 * Scales the base amount before the bonus is added.
	 */
	protected float multiplier = 1;

	private final static UnityAdNetwork instance = new UnityAdNetwork();

	private UnityAdNetwork() {

	}

	class UnityListener implements IUnityAdsListener {
		private boolean showOnFetch = false;
		private IAdHandler handler;
		private IResultHandler resultHandler;

		public UnityListener(boolean showOnFetch, IAdHandler handler, IResultHandler resultHandler) {
			this.showOnFetch = showOnFetch;
			this.handler = handler;
			this.resultHandler = resultHandler;
		}

		@Override
		public void onFetchCompleted() {
			// showOnFetch is true only for listeners created in showAd; the one passed by load
			// uses false, so init alone shows nothing.
			if (showOnFetch && UnityAds.canShow()) {
				if (zone.length() > 1) {
					UnityAds.setZone(zone);
				}
				UnityAds.show();
			}
		}

		@Override
		public void onFetchFailed() {
			if (handler != null) {
				handler.onFailed();
			}
			if (resultHandler != null) {
				resultHandler.onFailure("");
			}
			// Cleared so later fetch completions on this listener don't show again.
			showOnFetch = false;
		}

		@Override
		public void onHide() {
			if (handler != null) {
				handler.onHide();
			}
			showOnFetch = false;
		}

		@Override
		public void onShow() {
			if (handler != null) {
				handler.onShow();
			}
		}

		@Override
		public void onVideoCompleted(String rewardItemKey, boolean skipped) {
			if (resultHandler != null) {
				// getFreeGold stores a fresh random bonus and adds it to gold, so subtracting
				// bonus leaves the scaled base amount; for example, base 50 with bonus 3000 gives
				// gold 3050 and reports 50. The skipped flag is not consulted.
				resultHandler.onSuccess("" + (getFreeGold() - bonus));
				// Nulled so that one listener reports a reward only once.
				resultHandler = null;
				gold = 0;
				bonus = 0;
			}
		}

		@Override
		public void onVideoStarted() {

		}
	}

	@Override
	public boolean load(Context context) {
		SdkSettings.log("init unity ad : " + context);
		// Returns true for any accepted Activity, even when unity_id is too short or init throws;
		// loaded then stays false.
		if ((context instanceof Activity) && super.load(context)) {
			Activity act = (Activity) context;
			if (act != null) {
				try {
					loaded = false;
					gameId = SdkSettings.getString("unity_id", "");
					zone = SdkSettings.getString("unity_zone", "");
					gameSid = SdkSettings.getString("unity_gamesid", "risesdk");
					if (gameId.length()>1) {
						UnityAds.init(act, gameId, new UnityListener(false, null, null));
						// The options map is built once and passed to UnityAds.show in showAd.
						if (unityOptions == null) {
							// don't show default options ad
							unityOptions = new HashMap<String, Object>();
							unityOptions.put("noOfferScreen", true);
							unityOptions.put("openAnimated", false);
							unityOptions.put("sid", gameSid);
							unityOptions.put("muteVideoSounds", false);
							unityOptions.put("useDeviceOrientationForVideo", false);
						}
						loaded = true;
						notifyFinish();
					}
					SdkSettings.log("init unity ad : "+loaded);
				} catch (Exception e) {
					// init error!
					e.printStackTrace();
					loaded = false;
				}
				gold = 0;
				bonus = 0;
				return true;
			}
		}
		return false;
	}

	private void showAd(IAdHandler handler, IResultHandler resultHandler) {
		Activity activity = RiseSdk.getMainActivity();
		if (activity == null) {
			if (handler != null) {
				handler.onFailed();
			}
			if (resultHandler != null) {
				resultHandler.onFailure("");
			}
			return;
		}
		if (!this.loaded) {
			// activity is non-null here, so this fails whenever a context is already stored and
			// loads only when none is.
			if (this.context != null || activity == null) {
				if (handler != null) {
					handler.onFailed();
				}
				if (resultHandler != null) {
					resultHandler.onFailure("");
				}
				return;
			} else {
				this.load(activity);
			}
		}
		
		
		SdkSettings.log("show unity ad : "+(activity==null));
		
		try {
			// show unity ad
			if (UnityAds.canShow()) {
				if (zone.length() > 1) {
					UnityAds.setZone(zone);
				}
				UnityAds.setListener(new UnityListener(true, handler, resultHandler));
				UnityAds.show(unityOptions);
			} else {
				UnityAds.init(activity, gameId, new UnityListener(true, handler, resultHandler));
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.onFailed();
			}
			if (resultHandler != null) {
				resultHandler.onFailure(e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void show(IAdHandler handler) {
		super.show(handler);
		this.showAd(handler, null);
	}

	@Override
	public boolean isAvailable() {
		// Runs init with a null listener on every call before asking whether an ad can be shown.
		UnityAds.init(RiseSdk.getMainActivity(), gameId, null);
		return UnityAds.canShow();
	}

	public void show(IResultHandler handler) {
		this.showAd(null, handler);
	}

	@Override
	public void onResume(Context context) {
		// When state is not 3, Unity is pointed at the resumed Activity before base handling.
		if (this.state != 3) {
			if (context instanceof Activity) {
				UnityAds.changeActivity((Activity) context);
			}
			super.onResume(context);
		}
	}

	public static UnityAdNetwork getInstance() {
		return instance;
	}

	public int getFreeGold() {
		JSONObject params = SdkSettings.getJson("free", (JSONObject) null);
		if (params != null) {
			// free point
			try {
				String gold = params.optString("gold", "0");
				// A missing field gives "0", while an empty string gives 100.
				if (gold.length() == 0) {
					gold = "100";
				}
				// The value is either a single number or a "min,max" range.
				if (gold.indexOf(",") < 0) {
					this.gold = Integer.parseInt(gold);
				} else {
					String[] bounds = gold.split(",", 2);
					int min = Integer.parseInt(bounds[0].trim());
					int max = Integer.parseInt(bounds[1].trim());
					if (min > max) {
						int swap = max;
						max = min;
						min = swap;
					}
					int range = max - min;
					// nextInt excludes range, so "10,20" (or "20,10", swapped above) yields
					// 10..19. Equal bounds give that amount.
					this.gold = range > 0 ? new Random().nextInt(range) + min : min;
				}
				// The multiplier is applied before the bonus, and the result is truncated to int.
				this.gold = (int) (this.gold * multiplier);
				// nextInt(999999) gives 0..999998, so the bonus is 100..1000098.
				this.bonus = new Random().nextInt(999999) + 100;
				this.gold += this.bonus;
			} catch (Exception e) {
				e.printStackTrace();
				// A malformed number zeroes both amounts, so the reward reported is 0.
				this.gold = 0;
				this.bonus = 0;
			}
		}
		return this.gold;
	}

}
