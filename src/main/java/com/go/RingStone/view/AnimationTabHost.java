package com.go.RingStone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.go.RingStone.c3.R;

/**
 * A TabHost that slides the content when the current tab changes: towards a higher index the old
 * content leaves to the left and the new one comes in from the right, towards a lower index the
 * other way round.
 */
public class AnimationTabHost extends TabHost {
	private final Animation slideLeftIn;
	private final Animation slideLeftOut;
	private final Animation slideRightIn;
	private final Animation slideRightOut;
	private boolean openAnimation;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
	}

	/** Number of tabs added so far. */
	public int getTabCount() {
		return getTabWidget().getTabCount();
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		int old = getCurrentTab();
		View oldView = getCurrentView();
		boolean slide = openAnimation && old >= 0 && index != old && oldView != null;
		if (slide) {
			oldView.startAnimation(index > old ? slideLeftOut : slideRightOut);
		}
		super.setCurrentTab(index);
		if (slide && getCurrentView() != null) {
			getCurrentView().startAnimation(index > old ? slideLeftIn : slideRightIn);
		}
	}
}
