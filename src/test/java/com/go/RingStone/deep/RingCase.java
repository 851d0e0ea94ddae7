/*
 * Builds the same phone before each test: contacts with and without a number, photo or custom
 * ringtone, one audio file on storage, and a media store row pointing into MyRingtones. It then
 * starts TabHostActivity through PhoneHost.launch. The helpers below reach the three tab
 * activities by tab index and their list rows by position. Every helper that clicks or touches
 * idles the main looper afterwards, so posted work and relayouts finish before the test asserts.
 */
package com.go.RingStone.deep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.go.RingStone.c3.R;
import com.go.RingStone.c3.TabHostActivity;
import com.go.RingStone.host.PhoneHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone of every test: contacts Alice (a photo and a custom ringtone), Bob and Nobody (no
 * number), a song on storage and an earlier ringtone copy in the media store; then the app
 * started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RingCase {
	/**
	 * Kept so tests can drive the activity's lifecycle, as backKeyFinishesButNotOnRepeat does with
	 * pause, stop and destroy.
	 */
	ActivityController<TabHostActivity> controller;
	TabHostActivity app;
	TabHost tabs;
	ContentResolver resolver;
	File song;
	/**
	 * Row ids from the contacts insert, used later to edit or delete those contacts and to compare
	 * with TabHostActivity's id list.
	 */
	long alice, bob;

	@Before
	public void startApp() throws Exception {
		// Must run before the resolver inserts below: it registers the providers that receive them
		// and mounts storage.
		PhoneHost.install();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 10×10 PNG, so a test can tell alice's photo from the default picture by its width.
		Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		alice = contact("Alice", "555-0101", png.toByteArray(), "content://media/internal/audio/media/9");
		bob = contact("Bob", "555-0102", null, null);
		// A contact without a number gets no Phone row, which lets the start test check that such
		// contacts are skipped.
		contact("Nobody", null, null, null);
		song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
		song.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(song)) {
			// Three bytes are enough for the file to exist; the reported playback length comes
			// from the player set up by PhoneHost.install.
			out.write(new byte[] { 1, 2, 3 });
		}
		audio(song.getPath());
		// Only a media store row, with no file behind it: it lets the music tab show that paths
		// under MyRingtones are left out.
		audio(Environment.getExternalStorageDirectory() + "/MyRingtones/old.mp3");
		// Launch comes last so the app's contact read sees everything inserted above.
		controller = PhoneHost.launch();
		app = controller.get();
		tabs = app.findViewById(android.R.id.tabhost);
	}

	long contact(String name, String number, byte[] photo, String ringtone) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		// PHOTO_ID is 0 without a photo and 1 with one; the bytes themselves go into a plain
		// "photo" column.
		values.put(Contacts.PHOTO_ID, photo == null ? 0 : 1);
		values.put("photo", photo);
		values.put(Contacts.CUSTOM_RINGTONE, ringtone);
		long id = ContentUris.parseId(resolver.insert(Contacts.CONTENT_URI, values));
		if (number != null) {
			values = new ContentValues();
			values.put(Phone.CONTACT_ID, id);
			values.put(Phone.NUMBER, number);
			resolver.insert(Phone.CONTENT_URI, values);
		}
		return id;
	}

	void audio(String path) {
		ContentValues values = new ContentValues();
		String title = new File(path).getName();
		values.put(MediaStore.Audio.Media.DATA, path);
		values.put(MediaStore.Audio.Media.TITLE, title);
		// Title and title key are the file name with its extension, e.g. "song.mp3", which is the
		// name the music tab lists.
		values.put(MediaStore.Audio.Media.TITLE_KEY, title);
		resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	static void idle() {
		// Runs every task queued on the main looper, so clicks, posted runnables and list
		// relayouts take effect before an assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Selects a tab and answers the activity it shows. */
	Activity tab(int index) {
		tabs.setCurrentTab(index);
		idle();
		// Tab activities are looked up under their index as a string ("0", "1", "2"); a tab
		// registered under another tag would give null here.
		return app.getLocalActivityManager().getActivity(String.valueOf(index));
	}

	static ListView list(Activity activity) {
		return activity.findViewById(R.id.listView1);
	}

	static View row(Activity activity, int position) {
		return list(activity).getChildAt(position);
	}

	static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		// Counts laid-out child rows, not adapter items, so the result reflects what the list last
		// drew.
		for (int i = 0; i < list(activity).getChildCount(); i++) {
			names.add(((TextView) row(activity, i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	static void click(Activity activity, int position, int viewId) {
		row(activity, position).findViewById(viewId).performClick();
		idle();
	}

	/** The drawable resource an image of a row shows as its background (0: not a resource). */
	static int icon(Activity activity, int position, int viewId) {
		return shadowOf(row(activity, position).findViewById(viewId).getBackground())
				.getCreatedFromResId();
	}

	/** Taps a view of a row, then drags the list at once, before it is drawn again. */
	static void tapAndDrag(Activity activity, int position, int viewId) {
		row(activity, position).findViewById(viewId).performClick();
		// No idle between the click and the drag, so the drag meets the list before any posted
		// relayout has run.
		drag(list(activity));
	}

	/** A finger dragging down a list: a list that missed a change of its rows throws here. */
	static void drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 20, then moves to 80 and 120: a 100 px drag, enough to make the list scroll
		// and lay out its rows again.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 80, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 120, 0));
		idle();
	}

	static myDialog longPress(Activity activity, int position) {
		row(activity, position).findViewById(R.id.bg).performLongClick();
		idle();
		// Returns null if no dialog was shown, and fails with a ClassCastException if the latest
		// dialog is of another type.
		return (myDialog) ShadowDialog.getLatestDialog();
	}
}
