/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: a row of the loaded native ads, each drawn as a plain grey
 * card of the view type's height.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public final class NativeAdScrollView extends HorizontalScrollView {

	public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
			View card = new View(context);
			card.setBackgroundColor(Color.LTGRAY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (300 * density), (int) (type.height * density));
			params.setMargins((int) (8 * density), 0, 0, 0);
			row.addView(card, params);
		}
		addView(row);
	}
}
