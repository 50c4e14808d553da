/*
 * Stand-in for the old AdMob SDK's com.google.ads.AdView, which can't be had here: a plain view
 * that the layout inflates and that shows no ads.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The empty body loads nothing, unlike AdMob, which fetches an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
