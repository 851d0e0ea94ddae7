/*
 * Stand-in for the legacy ads SDK (com.google.ads), which no registry serves: only the members the
 * app calls. It serves no ads: a load reports onFailedToReceiveAd to the listener where one is set.
 */
package com.google.ads;

/** An ad that can be loaded with a request. */
public interface Ad {
	void loadAd(AdRequest request);
}
