/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: a banner view that shows a plain grey box once a request fills.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
		setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdServer.request(getContext(), new AdServer.Callback() {
			@Override
			public void answer(boolean fill) {
				setBackgroundColor(fill ? Color.LTGRAY : Color.TRANSPARENT);
				AdServer.tell(listener, AdView.this, fill);
			}
		});
	}
}
