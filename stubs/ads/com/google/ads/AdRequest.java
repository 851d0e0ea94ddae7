/*
 * Stand-in for the legacy ads SDK (com.google.ads), which no registry serves: only the members the
 * app calls. It serves no ads: a load reports onFailedToReceiveAd to the listener where one is set.
 */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NO_FILL
	}

	/** Test ads or real ones: the stand-in serves neither. */
	public void addTestDevice(String device) {
	}
}
