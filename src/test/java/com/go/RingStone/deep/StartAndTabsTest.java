/*
 * Checks what the launch leaves behind: three tabs with the first tab's activity current, an
 * AdView in the ad layout, and TabHostActivity's static contact lists. It then switches tabs by
 * tapping and by horizontal flings that wrap around both ends, and checks the slide direction
 * AnimationTabHost picks. Further tests cover a call or playing on another tab stopping a sound,
 * the back key, teardown, and the screen sizes seen in landscape. assertTab also checks that only
 * the current tab's indicator is coloured.
 */
package com.go.RingStone.deep;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import com.go.RingStone.c3.R;
import com.go.RingStone.c3.TabHostActivity;
import com.go.RingStone.view.AnimationTabHost;
import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartAndTabsTest extends RingCase {
	@Test
	public void startShowsThreeTabsAdAndReadsContacts() {
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(app.getLocalActivityManager().getCurrentActivity() instanceof TabHostTestOne);
		assertTrue(((LinearLayout) app.findViewById(R.id.ggLayout1)).getChildAt(0) instanceof AdView);
		// Nobody has no number and is left out; Alice's photo is hers, Bob gets mphoto.
		assertEquals(asList("Alice", "Bob"), TabHostActivity.mContactsName1);
		assertEquals(asList("555-0101", "555-0102"), TabHostActivity.mContactsNumber1);
		assertEquals(asList(alice, bob), TabHostActivity.mContactsId1);
		// Only alice starts with a custom ringtone.
		assertEquals(asList(true, false), TabHostActivity.mContactsRing1);
		// 10 is the width of the PNG inserted for alice; bob has no photo and gets a picture 48 px
		// wide.
		assertEquals(10, TabHostActivity.mContactsPhonto1.get(0).getWidth());
		assertEquals(48, TabHostActivity.mContactsPhonto1.get(1).getWidth());
	}

	@Test
	public void tapAndFlingSwitchTabsWrappingWithSlide() {
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertTab(1);
		// Going from index 0 to 1 raises the index, so the new content uses slideLeftIn and starts
		// at a positive x.
		assertTrue("enters from the right", slideStartX() > 0);
		// A 70 px move to the left is too short to switch.
		fling(100, 30, 0); // too short: the tab stays
		assertTab(1);
		// A 200 px move to the left goes to the next tab.
		fling(250, 50, 0);
		assertTab(2);
		// From the last tab the same fling wraps to tab 0.
		fling(250, 50, 0);
		assertTab(0);
		// The wrap lands on a lower index, so AnimationTabHost chooses slideRightIn although the
		// fling went forward.
		assertTrue("enters from the left", slideStartX() < 0);
		// A 200 px move to the right from tab 0 wraps back to the last tab.
		fling(50, 250, 0);
		assertTab(2);
		fling(50, 250, 200); // too steep: no switch
		assertTab(2);
		fling(100, 30, 0);
		assertTab(2);
	}

	@Test
	public void noSlideWhenAnimationIsOff() {
		((AnimationTabHost) tabs).setOpenAnimation(false);
		tabs.setCurrentTab(1);
		// With setOpenAnimation(false), setCurrentTab starts neither animation, so the new content
		// has none.
		assertNull(tabs.getCurrentView().getAnimation());
	}

	@Test
	public void callOrAnotherTabStopsThePlayingSound() {
		TabHostTestOne one = (TabHostTestOne) tab(0);
		click(one, 0, R.id.play);
		assertTrue(one.myMediaPlayer.isPlaying());
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call stops the playing sound once the looper runs the listener.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		idle();
		assertFalse(one.myMediaPlayer.isPlaying());

		click(one, 0, R.id.play);
		assertTrue(one.myMediaPlayer.isPlaying());
		TabHostTestTwo two = (TabHostTestTwo) tab(1);
		// Playing on tab 1 stops tab 0's player, although each tab has its own myMediaPlayer.
		click(two, 0, R.id.play);
		assertTrue(two.myMediaPlayer.isPlaying());
		assertFalse(one.myMediaPlayer.isPlaying());
		// An answered call also stops the sound.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
		idle();
		assertFalse(two.myMediaPlayer.isPlaying());
	}

	@Test
	public void backKeyFinishesButNotOnRepeat() {
		// Repeat count 1 marks a held key's repeat and does not finish the activity.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertFalse(app.isFinishing());
		// A first press, with repeat count 0, finishes it.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(app.isFinishing());
		// Opening tab 2 creates the last tab activity, so all three exist when the controller
		// destroys the host.
		tab(2);
		controller.pause().stop().destroy(); // every tab's onDestroy runs and the process lives on
		// No broadcast receiver is left registered after teardown.
		assertTrue(shadowOf(app.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	@Config(qualifiers = "w470dp-h320dp-land")
	public void longerSideIsHeightInLandscapeAndScalesFrom480x800() {
		// In landscape the longer side, 470, is stored as windH and the shorter, 320, as windW.
		assertEquals(470, TabHostActivity.windH);
		assertEquals(320, TabHostActivity.windW);
		AdaptScreen screen = new AdaptScreen(app);
		// The asserted values fit scaling by 320/480 and 470/800: 240 × 320 / 480 = 160 and 400 ×
		// 470 / 800 = 235.
		assertEquals(160, screen.screenTransformW(240));
		assertEquals(235, screen.screenTransformH(400));
	}

	private void assertTab(int index) {
		assertEquals(index, tabs.getCurrentTab());
		TabWidget widget = tabs.getTabWidget();
		// The colour the selected indicator must have.
		int bule = app.getResources().getColor(R.color.bule);
		for (int i = 0; i < widget.getChildCount(); i++) {
			Drawable background = widget.getChildAt(i).getBackground();
			// Only a ColorDrawable of that colour counts as coloured; any other background counts
			// as not coloured.
			boolean blue = background instanceof ColorDrawable
					&& ((ColorDrawable) background).getColor() == bule;
			assertEquals("tab " + i + " coloured", i == index, blue);
		}
	}

	/** Where the new content's slide starts, in px across the screen. */
	private float slideStartX() {
		Animation slide = tabs.getCurrentView().getAnimation();
		View content = tabs.getTabContentView();
		// Initializing with the content's size turns the animation's relative offsets into pixels.
		slide.initialize(content.getWidth(), content.getHeight(), content.getWidth(), content.getHeight());
		slide.setStartTime(0);
		Transformation start = new Transformation();
		// Time 0 is the animation's start, so the matrix holds the offset the content slides in
		// from.
		slide.getTransformation(0, start);
		float[] values = new float[9];
		start.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	private void fling(float fromX, float toX, float down) {
		long t = SystemClock.uptimeMillis();
		// Every fling starts at the same height; down shifts only the y of the move and up events.
		float y = 440;
		// Sent to the activity rather than to a view, so the gesture passes through the activity's
		// own dispatch first.
		app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// The midpoint move and the 10 ms steps give the gesture a speed before the up event.
		app.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y + down / 2, 0));
		app.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y + down, 0));
	}
}
