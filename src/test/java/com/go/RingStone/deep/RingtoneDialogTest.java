package com.go.RingStone.deep;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.go.RingStone.c3.R;
import com.go.RingStone.c3.TabHostActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RingtoneDialogTest extends RingCase {
	/**
	 * Where the dialog's buttons put the copy of the first built-in sound, bell.
	 */
	private final File bellCopy = new File(Environment.getExternalStorageDirectory(), "MyRingtones/bell.mp3");

	@Test
	public void dialogButtonsSetDefaultsAssignAndDelete() {
		myDialog dialog = longPress(tab(0), 0);
		RelativeLayout.LayoutParams ring = (RelativeLayout.LayoutParams) dialog.btn1.getLayoutParams();
		// The dialog's first button must keep exactly these sizes and margins.
		assertEquals(asList(58, 51, 10, 2), asList(ring.width, ring.height, ring.leftMargin, ring.topMargin));
		dialog.btn1.performClick();
		assertFalse(dialog.isShowing());
		// More than 1000 bytes shows the copy holds the built-in sound's data; the storage song is
		// only 3 bytes.
		assertTrue(bellCopy.length() > 1000);
		// The media store row gets the title without its extension, and IS_RINGTONE is "1".
		assertEquals(asList(bellCopy.getPath(), "bell", "1"),
				audioRow(RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE));
		longPress(tab(0), 0).btn3.performClick();
		assertEquals("1", audioRow(RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION).get(2));
		String songCopy = new File(bellCopy.getParent(), "song.mp3").getPath();
		// Row 0 of tab 1 is the storage song; its copy keeps the name song.mp3.
		longPress(tab(1), 0).btn4.performClick(); // a file: copied as it is
		assertEquals(asList(songCopy, "song", "1"), audioRow(RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM));
		// Making the song copy the ringtone here is what keeps the ringtone default pointing at a
		// live row after the bell copy is deleted below.
		longPress(tab(1), 0).btn1.performClick();

		longPress(tab(0), 0).btn2.performClick();
		// The assign button starts ContactsActivity from the host activity, with the copy's path
		// as the "url" extra.
		Intent assign = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), assign.getComponent().getClassName());
		assertEquals(bellCopy.getPath(), assign.getStringExtra("url"));

		// Alice uses the copy; deleting it clears her ringtone, her db_cus row and the file.
		ContentValues uses = new ContentValues();
		uses.put(Contacts.CUSTOM_RINGTONE, bellCopy.getPath());
		resolver.update(Contacts.CONTENT_URI, uses, Contacts._ID + " = ?", new String[] { "" + alice });
		new ToDoDB_Custom(app).insert(bellCopy.getPath(), alice);
		// Bob and a contact deleted before this start used it too; both are gone now.
		new ToDoDB_Custom(app).insert(bellCopy.getPath(), bob);
		// 999 was never inserted, so this row points at a contact that never existed.
		new ToDoDB_Custom(app).insert(bellCopy.getPath(), 999);
		resolver.delete(Contacts.CONTENT_URI, Contacts._ID + " = " + bob, null);
		longPress(tab(0), 0).btn5.performClick();
		assertFalse(bellCopy.exists());
		assertNull(customRingtone(alice));
		// Every db_cus row for the path is gone, including those of the deleted contact and the
		// never-existing one.
		assertEquals(0, new ToDoDB_Custom(app).select().getCount());
		// alice's flag, true since the start, is cleared as well.
		assertEquals(asList(false, false), TabHostActivity.mContactsRing1);
		// The notification default still points at the bell row, which stays in the media store
		// with its flag set back to "0".
		assertEquals(asList(bellCopy.getPath(), "bell", "0"),
				audioRow(RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION));
		assertEquals(songCopy, audioRow(RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE).get(0));

		dialog = longPress(tab(0), 0);
		// A touch anywhere on the dialog closes it.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void contactsScreenFiltersAndAssignsTheRingtone() {
		longPress(tab(0), 0).btn2.performClick();
		// An earlier row for bob with another path, to check that assigning replaces it.
		new ToDoDB_Custom(app).insert("/earlier.mp3", bob);
		// Built from the intent the assign button started, so the screen receives the "url" extra.
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		idle();
		ListView list = contacts.findViewById(R.id.listView1);
		// The marks follow the ring flags read at start (true for alice, false for bob), not bob's
		// db_cus row.
		assertEquals(R.drawable.mass_is, icon(contacts, 0, R.id.color_assign));
		assertEquals(R.drawable.mass, icon(contacts, 1, R.id.color_assign));
		EditText filter = contacts.findViewById(R.id.editText1);
		// "LI" still finds "Alice", so matching ignores case; the count is read straight after
		// setText, with no idle.
		filter.setText("LI");
		assertEquals(1, list.getAdapter().getCount());
		filter.setText("");
		assertEquals(2, list.getAdapter().getCount());
		filter.setText("ob");
		idle();
		// After filtering by "ob" the only row left is bob's.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();

		assertEquals(bellCopy.getPath(), customRingtone(bob));
		Cursor rows = new ToDoDB_Custom(app).select();
		List<String> cus = new ArrayList<String>();
		while (rows.moveToNext()) {
			cus.add(rows.getString(1) + " " + rows.getLong(2));
		}
		// Exactly one row remains, because bob's earlier "/earlier.mp3" row was replaced; column 1
		// holds the path and column 2 the contact id.
		assertEquals(asList(bellCopy.getPath() + " " + bob), cus);
		assertEquals(asList(true, true), TabHostActivity.mContactsRing1);
		assertEquals("setRing", ShadowToast.getTextOfLatestToast());
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void tappingAContactDeletedSinceTheStartStillCloses() {
		longPress(tab(0), 0).btn2.performClick();
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		idle();
		resolver.delete(Contacts.CONTENT_URI, Contacts._ID + " = " + bob, null);
		ListView list = contacts.findViewById(R.id.listView1);
		// Position 1 is bob, whose contact no longer exists; the tap must still set his flag and
		// close the screen without failing.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertEquals(asList(true, false), TabHostActivity.mContactsRing1);
		assertTrue(contacts.isFinishing());
	}

	/** The default of a type: its media store row's _data, title and flag. */
	private List<String> audioRow(int type, String flag) {
		// Reads the system setting for the type, then the media store row that URI points to; a
		// missing row fails the test at moveToFirst.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
		Cursor row = resolver.query(uri, null, null, null, null);
		assertTrue(row.moveToFirst());
		return asList(row.getString(row.getColumnIndex(MediaStore.Audio.Media.DATA)),
				row.getString(row.getColumnIndex(MediaStore.Audio.Media.TITLE)),
				row.getString(row.getColumnIndex(flag)));
	}

	private String customRingtone(long contact) {
		// Fails the test if the contact row is gone.
		Cursor row = resolver.query(Contacts.CONTENT_URI, null, Contacts._ID + " = " + contact, null, null);
		assertTrue(row.moveToFirst());
		return row.getString(row.getColumnIndex(Contacts.CUSTOM_RINGTONE));
	}
}
