/*
 * Places one banner over the current activity's content as a singleton. show and showWithPosition
 * store the activity and call loadBanner, which records position and type and then posts work
 * through RiseSdk. That work either swaps a banner in directly when one is already on screen, or
 * loads it and on success moves its view into a shared holder inside a full-window container.
 * Banners come from the admob or facebook factory, chosen by the provider field. Each load failure
 * switches provider and reloads, at most three times per run of failures.
 */
package com.landavo.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;
import com.risesdk.utils.CommonUtil;

import com.landavo.SdkSettings;

import java.util.HashMap;
import java.util.Vector;

public class BannerManager {
	
	private final static BannerManager INSTANCE = new BannerManager();
	/**
	 * Every banner handed out by getBannerAd, each kept once and emptied by destroy.
	 */
	private final Vector<BannerAd> banners = new Vector<BannerAd>();
	/**
	 * Banner type per position code; a position never set gives "normal".
	 */
	private final HashMap<String, String> bannerTypes = new HashMap<String, String>();
	private String position = null;
	private String provider = null;
	/**
	 * Failed loads since the last shown banner or the last show call; retry stops once this passes
	 * 3.
	 */
	private int failCount = 0;
	private Activity activity;
	private boolean bannerShown = false;
	
	private FrameLayout bannerHolder;
	private RelativeLayout container;
	private RelativeLayout.LayoutParams layoutParams;
	
	private BannerManager () {
		
	}
	
	/**
	 * The holder is made lazily from the SDK context and reused for every banner; each call makes
	 * it visible again.
	 */
	private FrameLayout getHolder() {
		if(bannerHolder == null) {
			bannerHolder = new FrameLayout(RiseSdk.context());
		}
		bannerHolder.setVisibility(View.VISIBLE);
		return bannerHolder;
	}
	
	/**
	 * Stores the layout rules that attachContainer uses to place the holder. A null position
	 * becomes "MT", and any code not listed aligns left and top.
	 */
	private void applyPosition(String pos) {
		position = pos == null ? "MT" : pos;
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		switch(position) {
		case "RT": //RIGHT_TOP
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case "RM": //RIGHT_MIDDLE
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case "RB": //RIGHT_BOTTOM
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case "MB": //CENTER_BOTTOM
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case "MT": //CENTER_TOP
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case "LB": //LEFT_BOTTOM
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case "LT": //LEFT_TOP
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case "LM": //LEFT_MIDDLE
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case "MM": //CENTER_MIDDLE
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;
		default:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		}
	}
	
	private void putType(String where, String type) {
		bannerTypes.put(where, type);
	}
	
	private String getType(String where) {
		String type = bannerTypes.get(where);
		return type == null ? "normal" : type;
	}
	
	/**
	 * Acts only once both a container and an activity exist. Detaches the container and the holder
	 * from their parents and empties the holder, keeping both objects for reuse.
	 */
	private void removeViews() {
		if(container != null && activity != null) {
			if(container.getParent() != null) {
				((ViewGroup)container.getParent()).removeView(container);
			}
			if(bannerHolder != null && bannerHolder.getParent() != null) {
				((ViewGroup)bannerHolder.getParent()).removeView(bannerHolder);
				bannerHolder.removeAllViews();
			}
		}
	}
	
	/**
	 * The container is created once with a touch-blocking layer and is taken off any former parent
	 * before it joins the current activity's window, so it is never added twice. Adding the holder
	 * clears the container first, which also removes that layer.
	 */
	private void attachContainer(String where) {
		if(activity != null) {
			try {
				if(container == null) {
					container = new RelativeLayout(activity.getApplicationContext());

					final TouchBlockLayout touchBlock = new TouchBlockLayout(activity.getApplicationContext());
					touchBlock.setClickable(true);
					
					container.addView(touchBlock, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				}
			 	
			 	if(container.getParent() != null) {
			 		((ViewGroup)container.getParent()).removeView(container);
			 	}
			 	
			 	activity.getWindow().addContentView(container, new WindowManager.LayoutParams());

			 	if(bannerHolder != null) {
			 		container.removeAllViews();
			 		container.addView(bannerHolder, layoutParams);
			
				 	container.bringToFront();
				 	container.bringChildToFront(bannerHolder);
			 	}
				
			}catch (Exception e) {e.printStackTrace();}
		}
	}
	
	/**
	 * Runs only when getBannerAd returns a banner for the stored type of this position. Success
	 * resets failCount, so a later failure gets three fresh retries.
	 */
	private void loadAndShow(String where, IAdHandler handler) {
		try {
			BannerAd banner = getBannerAd(getType(where));
			if(banner != null) {
				removeViews();
				failCount = 0;
				
				SdkSettings.log("banner loaded");
								
				View view = banner.getView();
				
				bannerHolder = getHolder();
				bannerHolder.removeAllViews();
				bannerHolder.addView(view);
				
    			attachContainer(where);
    			bannerShown = true;
    			
    			container.setClickable(false);
				
				container.setVisibility(View.VISIBLE);
    			
				if(handler != null) {
					handler.onShow();
				}
			}
		}catch (Exception e) {e.printStackTrace();}
	}
	
	public BannerAd getBannerAd(String type) {
		BannerAd banner;
		
		// provider must already be set, or the string switch throws; loadBanner sets it before its
		// posted call, and onPause and onResume wait until it is.
		switch(provider) {
		case "facebook":
			banner = FacebookBannerFactory.create(type);
			break;
		default:
			banner = AdmobBannerFactory.create(type);
			break;
		}
		
		// Keeps the same banner from being listed twice.
		if(!banners.contains(banner))
			banners.add(banner);
		
		return banner;
	}
	
	/**
	 * Returns the holder at once; the banner is added to it later, when the posted load finishes.
	 */
	public View getView() {
		loadBanner(position, getType(position), null);
		return getHolder();
	}
	
	public View getViewFor(String where) {
		loadBanner(position, where, null);
		return getHolder();
	}
	
	private void retry(String where, IAdHandler handler) {
		// Example with provider "admob": failures one to three switch to facebook, admob and
		// facebook in turn and reload; the fourth raises failCount to 4 and stops. Any value other
		// than "admob" switches to admob.
		if(++failCount <= 3) {
			provider = "admob".equals(provider) ? "facebook" : "admob";
			SdkSettings.log("switch banner to : " + provider);
			removeViews();
			loadBanner(where, getType(where), handler);
		}
	}
	
	private boolean hasVisibleBanner() {
		// True only while the holder has a child view and is attached to a parent.
		return bannerHolder != null && bannerHolder.getChildCount() > 0 && bannerHolder.getParent() != null;
	}
	
	private void loadBanner(final String where, final String type, final IAdHandler handler) {
		try {
			// The provider comes from settings only the first time; after that the value left by
			// retry is kept.
			provider = provider == null ? SdkSettings.getAdMode("banner", "admob") : provider;
			final Context context = RiseSdk.context();
			if(context != null) {
				// A "banner" setting below 1 tears the banner down instead of loading one.
				if(SdkSettings.getInt("banner") < 1) {
					destroy();
				}else {
					// Position and type are recorded before posting, so the posted code and its
					// callbacks read them through getType.
					applyPosition(where);
					putType(where, type);
					
					RiseSdk.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								BannerAd banner = getBannerAd(type);
								
								SdkSettings.log("load banner : " + banner.getPlacement());
								
								// With a banner already on screen, the new one is shown directly
								// without waiting for a load callback.
								if(hasVisibleBanner()) {
									loadAndShow(where, handler);
								}else {
									banner.load(context, new IAdHandler() {
										
										@Override
										public void onShow(Object... args) {
											if(handler != null) {
												handler.onShow(args);
											}
										}
										
										@Override
										public void onHide(Object... args) {
											if(handler != null) {
												handler.onHide(args);
											}
										}
										
										@Override
										public void onFailed(Object... args) {
											if(handler != null) {
												handler.onFailed(args);
											}
											// Each failure goes to retry, which may switch
											// provider and call loadBanner again with the same
											// handler.
											retry(where, handler);
											SdkSettings.log("load banner failed ");
										}
										
										@Override
										public void onClick(Object... args) {
											if(handler != null) {
												handler.onClick(args);
											}
										}
										
										@Override
										public void onLoaded(Object... args) {
											if(handler != null) {
												handler.onLoaded(args);
											}
											// Only a successful load moves the banner into the
											// holder and shows it.
											loadAndShow(where, handler);
										}
									});
								}
								
							}catch (Exception e) {e.printStackTrace();}
						}
					});
				}
			}
		}catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * show banner AD
	 */
	public void show(Activity activity, String where, IAdHandler handler) {
		showWithPosition(activity, where, getType(where), handler);
	}
	
	/**
	 * show banner AD with specific ad type
	 */
	public void showWithPosition(Activity activity, String where, String type, IAdHandler handler) {
		if(activity != null) {
			this.activity = activity;
			
			SdkSettings.log("show banner : " + where);
			
			// Needs a network connection and a "banner" setting above 0; otherwise nothing happens
			// and the handler is not called.
			if(CommonUtil.isNetAvailable(activity) && SdkSettings.getInt("banner") > 0) {
				failCount = 0;
				loadBanner(where, type, handler);
			}
		}
	}
	
	/**
	 * destroy banner AD from current Activity
	 */
	public void destroy() {
		// Provider and failCount are kept; clearing position makes a later getView place the
		// banner at "MT".
		removeViews();
		position = null;
		banners.clear();
	}
	
	public void onPause() {
		// Acts only after an activity was given and a provider chosen, on the banner that
		// getBannerAd returns for the current position's type.
		if(activity != null && provider != null) {
			BannerAd banner = getBannerAd(getType(position));
			banner.onPause();
		}
	}
	
	public void onResume() {
		if(activity != null && provider != null) {
			BannerAd banner = getBannerAd(getType(position));
			banner.onResume();
		}
	}
	
	/** Instance holder */
	public static BannerManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Intercepts every touch and hover event, so views inside it never receive them.
	 */
	class TouchBlockLayout extends RelativeLayout {

		public TouchBlockLayout(Context context) {
			super(context);
		}
		
		@Override
		public boolean onInterceptHoverEvent(MotionEvent event) {
			return true;
		}
		
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return true;
		}
	}
}
