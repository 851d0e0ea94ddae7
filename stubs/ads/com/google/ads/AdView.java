/*
 * Stand-in for the legacy ads SDK (com.google.ads), which no registry serves: only the members the
 * app calls. It serves no ads: a load reports onFailedToReceiveAd to the listener where one is set.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** An empty banner view: it takes a banner's room in the layout and shows nothing. */
public class AdView extends View implements Ad {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}

	@Override
	public void loadAd(AdRequest request) {
	}
}
