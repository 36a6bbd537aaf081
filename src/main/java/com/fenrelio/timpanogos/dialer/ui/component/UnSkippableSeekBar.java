/*
 * Makes a seek bar that moves only when a drag starts on its thumb, so a tap or drag that begins
 * on the track leaves progress unchanged. onTouchEvent keeps two flags. isDragging is set by a
 * down on the thumb and cleared by up or cancel. The pressing-thumb flag decides whether an up off
 * the thumb is still passed to the base class so tracking ends there. Moves are swallowed unless a
 * thumb down came first.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class UnSkippableSeekBar extends AppCompatSeekBar {
	public UnSkippableSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnSkippableSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnSkippableSeekBar(Context context) {
		super(context);
	}

	private boolean isDragging;
	private boolean m_isPressingThumb;
	private SeekBar.OnSeekBarChangeListener m_onSeekBarChangeListener = null;

	private void increment(int dir) {
		if (dir != 0) {
			KeyEvent key;
			if (dir < 0) {
				key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
			} else {
				key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
			}
			onKeyDown(key.getKeyCode(), key);
		}
	}

	/**
	 * Widens the thumb drawable's bounds by 4 dp on every side and tests the touch point against
	 * them; at density 2.0 that is 8 px per side, so a 40 px wide thumb gets a 56 px wide hit box.
	 */
	private boolean isWithinThumb(MotionEvent event) {
		Rect r = getThumb().getBounds();
		Rect h = new Rect();
		h.top = r.top - (int) (4 * getResources().getDisplayMetrics().density);
		h.right = r.right + (int) (4 * getResources().getDisplayMetrics().density);
		h.bottom = r.bottom + (int) (4 * getResources().getDisplayMetrics().density);
		h.left = r.left - (int) (4 * getResources().getDisplayMetrics().density);

		return h.contains((int) event.getX(), (int) event.getY());
	}

	private void onStopChange() {
		if (m_onSeekBarChangeListener != null) {
			m_onSeekBarChangeListener.onStopTrackingTouch(this);
		}
	}

	/**
	 * Synchronized on this view, like isPressingOnThumb, so a reader on another thread sees the
	 * latest value.
	 */
	private synchronized void setPressingOnThumb(boolean isPressingThumb) {
		this.m_isPressingThumb = isPressingThumb;
	}

	public synchronized boolean isPressingOnThumb() {
		return this.m_isPressingThumb;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getThumb() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Touch down on the thumb.
				if (isWithinThumb(event)) {
					setPressingOnThumb(true);
					isDragging = true;
					return super.onTouchEvent(event);
				} else {
					// Consuming the down keeps this view receiving the rest of the gesture, yet
					// the base class never sees it, so progress does not jump to the tap point.
					return true;
				}
			case MotionEvent.ACTION_MOVE:
				// Ignore moves unless the drag started on the thumb.
				if (!isDragging) { // this is false after an up or cancel event happens
					clearFocus();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				isDragging = false;
				if (isWithinThumb(event)) {
					setPressingOnThumb(false);
					clearFocus();
					return super.onTouchEvent(event);
				} else {
					clearFocus();
					if (isPressingOnThumb()) {
						// A drag lifted off the thumb: the base class ends it and tells the
						// listener.
						setPressingOnThumb(false);
						return super.onTouchEvent(event);
					}
					// A tap on the track never started tracking, so the listener is not told.
					return true;
				}
			case MotionEvent.ACTION_CANCEL:
				isDragging = false;
				setPressingOnThumb(false);
				clearFocus();
				break;
			default:
				break;
		}
		// A move during a thumb drag, a cancel and any other action reach the base class here.
		return super.onTouchEvent(event);
	}

	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		super.setOnSeekBarChangeListener(listener);
		// Kept so onStopChange can notify the same listener the base class was given.
		m_onSeekBarChangeListener = listener;
	}
}
