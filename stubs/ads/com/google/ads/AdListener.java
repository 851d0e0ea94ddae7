/*
 * Stand-in for the legacy ads SDK (com.google.ads), which no registry serves: only the members the
 * app calls. It serves no ads: a load reports onFailedToReceiveAd to the listener where one is set.
 */
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
