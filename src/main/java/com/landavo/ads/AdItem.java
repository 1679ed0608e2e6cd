package com.landavo.ads;

/**
 * One cross-promotion app as the native popup shows it.
 */
class AdItem {
	/**
	 * All fields start null; each holds text or a url for one app.
	 */
	String iconUrl;
	String title;
	String description;
	String shareTitle;
	String shareText;
	String bannerUrl;
	String packageName;
	String appId;
	String url;
	String type;
}
