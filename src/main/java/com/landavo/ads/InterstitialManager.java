/*
 * Coordinates four interstitial providers as a singleton. init gives each provider a finish
 * handler that adds it to the shared loadedProviders list, and also to readyProviders when it
 * reports ready, and then loads it. showNext rotates through the ready providers, and
 * showForPlacement turns a placement into a mode read from settings. showByMode sends that mode to
 * the exit, list or provider code and tries other available providers when a show fails. The
 * lifecycle methods reach only providers that report themselves loaded.
 */
package com.landavo.ads;

import android.content.Context;

import com.risesdk.interfaces.IAdHandler;
import com.risesdk.interfaces.IFinishHandler;
import com.risesdk.main.RiseSdk;
import com.risesdk.utils.CommonUtil;

import com.landavo.ListAdController;
import com.landavo.SdkSettings;

import java.util.ArrayList;

import org.json.JSONObject;

public final class InterstitialManager {
	
	/**
	 * Array order matters: findAlternative takes the first available provider in this order.
	 */
	private static final String[] providerNames = new String[] {"admob", "facebook", "facebooknative", "unity"};
	private static final AdProvider[] providers = new AdProvider[providerNames.length];
	private static final ArrayList<AdProvider> loadedProviders = new ArrayList<AdProvider>();
	private static final ArrayList<AdProvider> readyProviders = new ArrayList<AdProvider>();
	private AdProvider current;
	private static AdProvider lastProvider = null;
	private Context appContext;
	private final static InterstitialManager INSTANCE = new InterstitialManager();
	
	private InterstitialManager() {
		
	}
	
	/**
	 * Does its setup only on the first call with a non-null context; later calls return false.
	 */
	public boolean init(Context context) {
		boolean ok = false;
		if(appContext == null && context != null) {
			onDestroy();
			ok = true;
			appContext = context.getApplicationContext();
			
			providers[0] = AdmobInterstitial.getInstance().setPlacement("admob");
			providers[1] = FacebookInterstitial.getInstance().setPlacement("facebook");
			providers[2] = FacebookNativeAd.getInstance().setPlacement("facebooknative");
			providers[3] = UnityAdNetwork.getInstance().setPlacement("unity");
			
			for(final AdProvider provider : providers) {
				// The handler must be in place before load, since the admob and facebook providers
				// call notifyFinish from inside load; set any later, that notification would be
				// lost.
				provider.setFinishHandler(new IFinishHandler() {
					@Override
					public void onFinish(Context context, String message) {
						loadedProviders.add(provider);
						if(provider.isReady()) {
							readyProviders.add(provider);
						}
					}
				});
				
				provider.load(context);
			}
			onStart();
		}
		return ok;
	}
	
	private AdProvider findProvider(String name) {
		// Returns the loaded provider whose placement equals the name, else the first loaded
		// provider, or null when none has finished loading. "admobnative" and "solo" match none of
		// the placements set in init, so they get the first loaded one.
		int len = loadedProviders.size();
		if(len > 0) {
			for(int i=0; i<len; i++) {
				AdProvider provider = loadedProviders.get(i);
				if(provider.getPlacement().equals(name)) {
					return provider;
				}
			}
			return loadedProviders.get(0);
		}
		return null;
	}
	
	private AdProvider nextProvider() {
		AdProvider provider = null;
		int len = readyProviders.size();
		if(len > 1) {
			// newest ready provider that was not the one returned last time
			int index = len - 1;
			do {
				provider = readyProviders.get(index--);
			}while(lastProvider == provider && index >= 0);

		}else if(len > 0) {
			provider = readyProviders.get(0);
		}
		lastProvider = provider;
		return lastProvider;
	}
	
	private AdProvider findAlternative() {
		if(providers.length > 1) {
			AdProvider availProvider = null;
			for(AdProvider provider : providers) {
				// Skips the provider currently shown, so a fallback moves to a different one.
				if(provider != current && provider.isAvailable()) {
					availProvider = provider;
					break;
				}
			}
			return availProvider;
		}
		return null;
	}
	
	/**
	 * Counts fallback attempts and is reset only in tryFallback, so a count left by one failure
	 * chain carries into the next.
	 */
	private int retryCount = 0;
	private boolean tryFallback(final IAdHandler handler) {
		boolean switched = false;
		// Example: the first three failures raise retryCount to 1, 2 and 3, and each tries an
		// alternative. The fourth sees 3 > 2, resets to 0 and returns false, so the caller's
		// handler gets onFailed.
		if(!hasLoadedAds() || retryCount > 2) {
			retryCount = 0;
			
		}else {
			retryCount++;
			
			AdProvider provider = findAlternative();
			// When no alternative is available, the count still rises and false is returned.
			if(provider != null) {
				showByMode(provider.getPlacement(), handler);
				SdkSettings.log("switch interstitial to " + provider.getPlacement());
				switched = true;
			}
		}
		return switched;
	}
	
	public boolean openLink(String adId) {
		// Returns true only when settings hold a JSON entry for the id with a "url" field, which
		// is then opened.
		JSONObject adItem = SdkSettings.getJson(adId, (JSONObject) null);
		if(adItem != null) {
			String url = adItem.optString("url", null);
			if(url != null) {
				CommonUtil.GoToUrl(url);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows the next ready provider; on failure falls back to admob.
	 */
	public void showNext(final IAdHandler handler) {
		RiseSdk.post(new Runnable() {
			
			@Override
			public void run() {
				IAdHandler inHandler = new IAdHandler() {
					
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
						showByMode("admob", null);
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
					}
				};
				
				// With no ready provider nothing is shown and the handler is not called.
				AdProvider provider = nextProvider();
				
				if(provider != null) {
					SdkSettings.log(provider.getPlacement() + " show in service");
					provider.show(inHandler);
				}
			}
		});
	}
	
	public void showForPlacement(final IAdHandler handler, String where) {
		try {
			String mode = SdkSettings.getAdMode(where, "admob");
			SdkSettings.log("show interstitial [" + where + "]: mode = " + mode);
			// "exit" always goes to the exit controller, whatever mode settings give.
			if(where.equals("exit")) {
				ExitAdController.getInstance().show(handler);
				
			}else {
				showByMode(mode, handler);
			}
			
		}catch (Exception e) {e.printStackTrace();}
	}
	
	public void showByMode(final String mode, final IAdHandler handler) {
		RiseSdk.post(new Runnable() {
			
			@Override
			public void run() {
				// An unrecognized mode keeps -1 and reaches the default branch, which picks any
				// available provider other than current.
				int modeId = -1;
				try {
					switch(mode) {
					case "no":
						modeId = 0;
						break;
					case "cross":
						modeId = 1;
						break;
					case "msgbox":
						modeId = 2;
						break;
					case "list":
						modeId = 3;
						break;
					case "listad":
						modeId = 4;
						break;
					case "admob":
						modeId = 5;
						break;
					case "facebook":
						modeId = 6;
						break;
					case "facebooknative":
						modeId = 7;
						break;
					case "admobnative":
						modeId = 8;
						break;
					case "unity":
						modeId = 9;
						break;
					case "solo":
						modeId = 10;
						break;
					}
					
					AdProvider provider = null;
					switch(modeId)
					{
					// "no" reports failure at once. "cross" and "msgbox" hand the handler to the
					// exit controller, while "list" and "listad" only switch the list controller's
					// mode and never call the handler.
					case 0:
						if(handler != null) {
							handler.onFailed();
						}
						break;
					case 1: 	//"cross"
						ExitAdController.getInstance().showCross(handler);
						break;
					case 2:		//"msgbox"
						ExitAdController.getInstance().showMessageBox(handler);
						break;
					case 3: 	//"list"
						ListAdController.getInstance().setListMode(false);
						break;
					case 4:		//"listad"
						ListAdController.getInstance().setListMode(true);
						break;
					case 5: 	//"admob"
						provider = findProvider(mode);
						break;
					case 6: 	//"facebook"
						provider = findProvider(mode);
						break;
					case 7: 	//"facebooknative"
						provider = findProvider(mode);
						break;
					case 8: 	//"admobnative"
						provider = findProvider(mode);
						break;
					case 9: 	//"unity"
						provider = findProvider(mode);
						break;
					case 10: 	//"solo"
						provider = findProvider(mode);
						break;
					default:
						provider = findAlternative();
					}
					
					if(provider != null) {
						// current is set before show so that a fallback from this show skips this
						// provider.
						current = provider;
						IAdHandler inHandler = new IAdHandler() {
							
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
								// The caller gets onFailed only when no fallback started;
								// otherwise the fallback show reports to the same handler.
								if(!tryFallback(handler)) {
									if(handler != null) {
										handler.onFailed(args);
									}
								}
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
							}
						};
						
						current.show(inHandler);
						
						SdkSettings.log(provider.getPlacement() + " show ! ");
					}
					
				}catch (Exception e) {e.printStackTrace();}
			}
		});
		
	}
	
	public boolean hasLoadedAds() {
		// True once any provider has reported a finished load.
		return loadedProviders.size() > 0;
	}
	
	public void onStart() {
		if(hasLoadedAds()) {
			SdkSettings.log("Interstitial onStart");
			for(AdProvider provider : providers) {
				if(provider != null && provider.isLoaded()) {
					provider.onStart();
				}
			}
		}
	}
	
	public void onPause() {
		if(hasLoadedAds()) {
			SdkSettings.log("Interstitial onPause");
			for(AdProvider provider : providers) {
				if(provider != null && provider.isLoaded()) {
					provider.onPause();
				}
			}
		}
	}
	
	public void onResume(Context context) {
		if(hasLoadedAds()) {
			SdkSettings.log("Interstitial onResume");
			for(AdProvider provider : providers) {
				if(provider != null && provider.isLoaded()) {
					provider.onResume(context);
				}
			}
		}
	}
	
	public void onStop() {
		if(hasLoadedAds()) {
			SdkSettings.log("Interstitial onStop");
			for(AdProvider provider : providers) {
				if(provider != null && provider.isLoaded()) {
					provider.onStop();
				}
			}
		}
	}
	
	public void onCreate() {
		
	}
	
	/**
	 * On the first init the loaded list is still empty, so this does nothing. Later, loaded
	 * providers drop their context, which lets their next load pass the base check.
	 */
	public void onDestroy() {
		if(hasLoadedAds()) {
			for(AdProvider provider : providers) {
				if(provider != null && provider.isLoaded()) {
					provider.onDestroy();
				}
			}
		}
	}
	
	/** Instance hold method */
	public static InterstitialManager getInstance() {
		return INSTANCE;
	}
}
