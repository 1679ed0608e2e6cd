/*
 * Callback given a context and a message when work finishes.
 */
package com.risesdk.interfaces;

import android.content.Context;

public interface IFinishHandler {
	void onFinish(Context context, String message);
}
