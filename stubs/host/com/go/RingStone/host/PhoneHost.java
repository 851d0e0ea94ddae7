/*
 * Host setup, not app code: what the phone does around the app's start, for the start and the
 * tests. It registers the stand-ins of the contacts provider and media store, gives the phone
 * mounted storage and a player that can decode every source, and starts TabHostActivity as the
 * launcher does, in a fresh process.
 */
package com.go.RingStone.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.go.RingStone.c3.TabHostActivity;
import com.go.RingStone.deep.ContactsActivity;
import com.go.RingStone.deep.getFav;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public final class PhoneHost {
	/** Length the player reports for every sound, in ms. */
	private static final int SOUND_MS = 1500;

	private PhoneHost() {
	}

	/** The phone's parts: contacts, media store, mounted storage and a working player. */
	public static void install() {
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}

	/**
	 * Starts the app from the launcher intent and waits for its contacts timer (about 100 ms
	 * after onCreate) to have read the contacts. The app's statics start as a new process has
	 * them, since all runs share one class loader.
	 */
	public static ActivityController<TabHostActivity> launch() throws InterruptedException {
		ReflectionHelpers.setStaticField(getFav.class, "ga", null);
		ReflectionHelpers.setStaticField(ContactsActivity.class, "field", null);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.go.RingStone.c3", TabHostActivity.class.getName());
		ActivityController<TabHostActivity> controller =
				Robolectric.buildActivity(TabHostActivity.class, launcher).setup();
		// Until the app's timer thread has run its task and ended (a timer thread with no task
		// left would wait without a timeout).
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline
				&& Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName()
						.startsWith("Timer-") && thread.getState() != Thread.State.WAITING)) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
}
