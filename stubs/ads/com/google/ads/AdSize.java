/*
 * Stand-in for the legacy ads SDK (com.google.ads), which no registry serves: only the members the
 * app calls. It serves no ads: a load reports onFailedToReceiveAd to the listener where one is set.
 */
package com.google.ads;

/** A banner's size in dp. */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
