package com.go.RingStone.deep;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.Menu;

import com.go.RingStone.c3.R;
import com.go.RingStone.host.PhoneHost;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

public class SoundTabsTest extends RingCase {
	@Test
	public void builtInSoundsPlayStopAndToggleFavourite() {
		TabHostTestOne one = (TabHostTestOne) tab(0);
		assertEquals(asList("bell", "chime", "beep"), names(one));
		assertNotEquals(null, row(one, 0).findViewById(R.id.icon).getBackground());
		// The first tap plays bell and the next tap on the same row stops it.
		click(one, 0, R.id.play);
		assertTrue(one.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.mplay_pre, icon(one, 0, R.id.play));
		click(one, 0, R.id.play);
		assertFalse(one.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.mplay, icon(one, 0, R.id.play));
		click(one, 0, R.id.play);
		click(one, 1, R.id.play); // another row: the first stops, the second plays
		assertTrue(one.myMediaPlayer.isPlaying());
		assertEquals(R.drawable.mplay, icon(one, 0, R.id.play));
		assertEquals(R.drawable.mplay_pre, icon(one, 1, R.id.play));

		click(one, 0, R.id.save);
		assertEquals(R.drawable.msave_pre, icon(one, 0, R.id.save));
		// Favourites are stored by file name, extension included.
		assertEquals(asList("bell.mp3"), getFav.getInstance(one).getFavNames());
		getFav.close(one);
		assertEquals(asList("bell.mp3"), getFav.getInstance(one).getFavNames()); // opened again
		// stouch on the same row removes the favourite and turns the save icon back.
		click(one, 0, R.id.stouch);
		assertEquals(R.drawable.msave, icon(one, 0, R.id.save));
		assertEquals(Collections.emptyList(), getFav.getInstance(one).getFavNames());
	}

	@Test
	public void phoneMusicListsStorageFilesPlaysSavesAndRefreshes() {
		TabHostTestTwo two = (TabHostTestTwo) tab(1);
		assertEquals(asList("song.mp3"), names(two)); // the MyRingtones copy is left out
		assertEquals(R.drawable.default_icon, icon(two, 0, R.id.icon));
		click(two, 0, R.id.play);
		assertTrue(two.myMediaPlayer.isPlaying());
		// Storage files play straight from their path.
		assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(two.myMediaPlayer).getDataSource());
		click(two, 0, R.id.save);
		assertEquals(R.drawable.msave_pre, icon(two, 0, R.id.save));
		Cursor saved = new ToDoDB_Fav(two).select();
		assertTrue(saved.moveToFirst());
		assertEquals(asList("song.mp3", song.getPath(), "1"),
				asList(saved.getString(1), saved.getString(2), saved.getString(3)));

		// Only a media store row is added, so the list can pick it up without a file existing.
		audio(Environment.getExternalStorageDirectory() + "/Music/another.mp3");
		// Returns true while storage is mounted; the drag then makes the list lay out and would
		// throw if it had missed the change.
		assertTrue(two.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST)));
		drag(list(two));
		// The new row comes before song.mp3.
		assertEquals(asList("another.mp3", "song.mp3"), names(two));
	}

	@Test
	public void withoutStorageTheMusicListStaysEmpty() throws Exception {
		// Set before relaunching so the app starts with storage removed; the launch in @Before saw
		// it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// app and tabs are replaced, while controller still refers to the first launch.
		app = PhoneHost.launch().get();
		tabs = app.findViewById(android.R.id.tabhost);
		TabHostTestTwo two = (TabHostTestTwo) tab(1);
		// No adapter is set at all, and refresh then reports false.
		assertNull(list(two).getAdapter());
		assertFalse(two.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST)));
	}

	@Test
	public void favouritesShowPlayByTypeAndRemove() {
		// bell is saved before the favourites tab is first opened.
		click(tab(0), 0, R.id.save);
		TabHostTestThree three = (TabHostTestThree) tab(2);
		assertEquals(asList("bell.mp3"), names(three));
		click(tab(1), 0, R.id.save);
		// Switching back resumes the favourites activity, which then also reads the new row.
		tabs.setCurrentTab(2); // resumed: reads both
		drag(list(three));
		// song.mp3, saved last, is listed first.
		assertEquals(asList("song.mp3", "bell.mp3"), names(three));
		assertEquals(R.drawable.default_icon, icon(three, 0, R.id.icon));
		assertNotEquals(R.drawable.default_icon, icon(three, 1, R.id.icon)); // the asset's picture
		click(three, 1, R.id.play);
		assertTrue(three.myMediaPlayer.isPlaying());
		// bell does not play from the path "raw/bell.mp3".
		assertNotEquals(DataSource.toDataSource("raw/bell.mp3"), shadowOf(three.myMediaPlayer).getDataSource());
		click(three, 0, R.id.play);
		assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(three.myMediaPlayer).getDataSource());
		// Un-saving a favourite removes its row right away; the drag straight after checks that
		// the list was told.
		tapAndDrag(three, 0, R.id.save);
		assertEquals(asList("bell.mp3"), names(three));
		tapAndDrag(three, 0, R.id.stouch);
		assertEquals(Collections.emptyList(), names(three));
	}

	@Test
	public void moreAndShareMenus() {
		// Tabs 0 and 2 each get the same two menu items.
		for (Activity tab : asList(tab(0), tab(2))) {
			tab.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
			Intent more = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, more.getAction());
			assertEquals("market://search", more.getData().toString().split("\\?")[0]);
			tab.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
			Intent chooser = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			// Menu.FIRST + 1 shares text that ends with the app's package id.
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.go.RingStone.c3"));
		}
	}
}
