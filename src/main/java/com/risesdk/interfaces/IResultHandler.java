/*
 * Callback reporting result text on success, or a failure message.
 */
package com.risesdk.interfaces;

public interface IResultHandler {
	void onSuccess(String result);

	void onFailure(String message);
}
