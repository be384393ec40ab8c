/*
 * Turns the angle of a touch around the view's centre into a value from 0 to 255 for a listener,
 * and draws a small dot at that angle near the rim.
 */
package com.qh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel: the angle of a touch around the centre gives 0 to 255, reported while dragging and
 * again, with isStop set, on release.
 */
public class WWWheelView extends View {
	public interface WWChangeInterface {
		void colorChange(int color, boolean isStop);
	}

	private WWChangeInterface mWWChangeInterface;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double angle = 0;

	public WWWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
	}

	public void setOnColorChangeInterface(WWChangeInterface changeInterface) {
		mWWChangeInterface = changeInterface;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// atan2 gives -PI to PI, with y pointing down the screen.
		angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
		invalidate();
		if (mWWChangeInterface != null) {
			// Maps -PI to 0 and PI to 255. For example, a touch straight right of centre has angle
			// 0 and gives round(127.5) = 128.
			int value = (int) Math.round((angle + Math.PI) / (2 * Math.PI) * 255);
			mWWChangeInterface.colorChange(value, event.getAction() == MotionEvent.ACTION_UP);
		}
		// Returning true keeps every move and the final up event coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		// The dot sits at 85% of the radius and is 10% of the radius in size.
		canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * r * 0.85f,
				getHeight() / 2f + (float) Math.sin(angle) * r * 0.85f, r * 0.1f, mPaint);
	}
}
