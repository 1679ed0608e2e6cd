package com.risesdk.interfaces;

/**
 * What an ad show tells its caller; the arguments are whatever the ad service passed on.
 */
public interface IAdHandler {
	/**
	 * Any of these may be called with no arguments; the dialogs call onFailed() and onHide() that
	 * way.
	 */
	void onShow(Object... args);

	void onHide(Object... args);

	void onFailed(Object... args);

	void onClick(Object... args);

	void onLoaded(Object... args);
}
