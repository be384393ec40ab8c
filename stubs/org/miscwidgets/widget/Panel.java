/*
 * Stand-in for the org.miscwidgets sliding panel (outside library, not served): it shows or hides
 * itself, sliding in from the side its tag names ("right", else left) when animated, and tells its
 * listener.
 */
package org.miscwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Opening or closing flips visibility, optionally sliding over 400 ms from the tagged side; each
 * real change calls the listener, which must be set first.
 */
public class Panel extends LinearLayout {
	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);

		void onPanelMoving(Panel panel);
	}

	private OnPanelListener mListener;
	private Interpolator mInterpolator;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mListener = listener;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public boolean isOpen() {
		return getVisibility() == VISIBLE;
	}

	public void setOpen(boolean open, boolean animate) {
		if (open == isOpen()) {
			return;
		}
		setVisibility(open ? VISIBLE : GONE);
		if (animate) {
			float side = "right".equals(getTag()) ? 1 : -1;
			Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, open ? side : 0,
					Animation.RELATIVE_TO_SELF, open ? 0 : side, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			slide.setDuration(400);
			slide.setInterpolator(mInterpolator);
			startAnimation(slide);
		}
		if (open) {
			mListener.onPanelOpened(this);
		} else {
			mListener.onPanelClosed(this);
		}
	}
}
