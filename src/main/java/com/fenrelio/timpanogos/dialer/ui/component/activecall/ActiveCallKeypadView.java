/*
 * Shows an in-call keypad where touching a digit key appends it to a number display and sends a
 * press to the device communicator singleton on down and a release on up or cancel. It is built
 * with the static inflate, which records the context and parent. initView must then be called to
 * find the children and attach listeners before any key works. The cancel button removes the view
 * from the recorded parent, and the hook flash button is shown only for a Telco connection as read
 * when initView runs.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;

/**
 * Acts as the touch listener for every digit key, so press and release are reported separately
 * rather than as one click.
 */
public class ActiveCallKeypadView extends LinearLayout implements View.OnTouchListener {
	private Context mContext;
	private View mActiveCallKeypadView;
	private TextView mActiveCallCancelButton;

	private TextView mKeypadNumberTextView;
	private ImageButton mKeypadNumberTextBackspace;
	private ImageButton mKeypadCallButton;

	private LinearLayout mKeypadNumberOne;
	private LinearLayout mKeypadNumberTwo;
	private LinearLayout mKeypadNumberThree;
	private LinearLayout mKeypadNumberFour;
	private LinearLayout mKeypadNumberFive;
	private LinearLayout mKeypadNumberSix;
	private LinearLayout mKeypadNumberSeven;
	private LinearLayout mKeypadNumberEight;
	private LinearLayout mKeypadNumberNine;
	private LinearLayout mKeypadNumberAsterisk;
	private LinearLayout mKeypadNumberHash;
	private LinearLayout mKeypadNumberZero;

	private TextView mKeypadCancel;

	/**
	 * Set by inflate or setParentView; the cancel button removes this view from it.
	 */
	private ViewGroup mParentView;

	private ImageButton m_hookFlashBtn;

	/**
	 * Each constructor stores the context; inflate later overwrites it through setContext.
	 */
	public ActiveCallKeypadView(Context context) {
		super(context);
		this.mContext = context;
	}

	public ActiveCallKeypadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ActiveCallKeypadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
	}

	public ActiveCallKeypadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mContext = context;
	}

	/**
	 * Appends to the displayed text: "12" with "3" gives "123".
	 */
	private void appendToLast(String value) {
		String number = mKeypadNumberTextView.getText().toString();
		number = number.concat(value);
		mKeypadNumberTextView.setText(number);
	}

	public static ActiveCallKeypadView inflate(Context context, ViewGroup parentView) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// attachToRoot is false, so the caller must add the returned view to parentView itself;
		// the casts rely on the layout's root being this class.
		View v = layoutInflater.inflate(R.layout.layout_active_call_keypad, parentView, false);

		((ActiveCallKeypadView)v).setContext(context);
		((ActiveCallKeypadView)v).setParentView(parentView);

		return (ActiveCallKeypadView) v;
	}

	/**
	 * Maps a key id to its character, updates the display first and then reports the press;
	 * backspace removes a character instead, and an unknown id does nothing.
	 */
	private void handlePressDown(int id) {
		switch (id) {
			case R.id.dialer_dial_pad_backspace_btn:
				removeLastChar();
				break;
			case R.id.dialer_dial_pad_key_1:
				appendToLast("1");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("1");
				break;
			case R.id.dialer_dial_pad_key_2:
				appendToLast("2");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("2");
				break;
			case R.id.dialer_dial_pad_key_3:
				appendToLast("3");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("3");
				break;
			case R.id.dialer_dial_pad_key_4:
				appendToLast("4");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("4");
				break;
			case R.id.dialer_dial_pad_key_5:
				appendToLast("5");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("5");
				break;
			case R.id.dialer_dial_pad_key_6:
				appendToLast("6");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("6");
				break;
			case R.id.dialer_dial_pad_key_7:
				appendToLast("7");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("7");
				break;
			case R.id.dialer_dial_pad_key_8:
				appendToLast("8");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("8");
				break;
			case R.id.dialer_dial_pad_key_9:
				appendToLast("9");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("9");
				break;
			case R.id.dialer_dial_pad_key_star:
				appendToLast("*");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("*");
				break;
			case R.id.dialer_dial_pad_key_0:
				appendToLast("0");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("0");
				break;
			case R.id.dialer_dial_pad_key_sharp:
				appendToLast("#");
				DeviceCommunicatorMgmt.getInstance().keyDigitPressed("#");
			default:
				break;
		}
	}

	/**
	 * Counterpart of handlePressDown that reports the release for the same character but leaves
	 * the display as it is, so each digit is shown once per touch.
	 */
	private void handlePressUp(int id) {
		switch (id) {
			case R.id.dialer_dial_pad_backspace_btn:
				removeLastChar();
				break;
			case R.id.dialer_dial_pad_key_1:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("1");
				break;
			case R.id.dialer_dial_pad_key_2:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("2");
				break;
			case R.id.dialer_dial_pad_key_3:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("3");
				break;
			case R.id.dialer_dial_pad_key_4:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("4");
				break;
			case R.id.dialer_dial_pad_key_5:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("5");
				break;
			case R.id.dialer_dial_pad_key_6:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("6");
				break;
			case R.id.dialer_dial_pad_key_7:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("7");
				break;
			case R.id.dialer_dial_pad_key_8:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("8");
				break;
			case R.id.dialer_dial_pad_key_9:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("9");
				break;
			case R.id.dialer_dial_pad_key_star:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("*");
				break;
			case R.id.dialer_dial_pad_key_0:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("0");
				break;
			case R.id.dialer_dial_pad_key_sharp:
				DeviceCommunicatorMgmt.getInstance().keyDigitReleased("#");
			default:
				break;
		}
	}

	/**
	 * Drops one character from the end; an empty display is left unchanged, and "123" becomes
	 * "12".
	 */
	private void removeLastChar() {
		CharSequence number = mKeypadNumberTextView.getText();
		if (number.length() > 0) {
			mKeypadNumberTextView.setText(number.subSequence(0, number.length() - 1));
		}
	}

	public ViewGroup getParentView() {
		return mParentView;
	}

	/**
	 * Run once after inflation; it attaches every listener and sets the initial display and hook
	 * flash state.
	 */
	public void initView() {
		mActiveCallKeypadView = findViewById(R.id.active_call_keypad_view);

		mActiveCallCancelButton = (TextView)findViewById(R.id.active_call_keypad_cancel_button);
		mActiveCallCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mParentView.removeView(ActiveCallKeypadView.this);
			}
		});

		// The display and backspace are looked up inside the inner keypad view, and the display
		// starts empty.
		mKeypadNumberTextView = (TextView)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_number_monitor);
		mKeypadNumberTextView.setText("");

		mKeypadNumberTextBackspace = (ImageButton)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_backspace_btn);
		mKeypadNumberTextBackspace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeLastChar();
			}
		});

		mKeypadCallButton = (ImageButton)findViewById(R.id.dialer_dial_pad_call_btn);
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
		mKeypadCallButton.setVisibility(INVISIBLE);

		// hook flash button
		// Set the visibility of the hook flash button depending on if the connection being used is telco or voip
		// If the current connection is telco then show hook flash, else hide it.
		m_hookFlashBtn = (ImageButton)findViewById(R.id.dialer_dial_pad_hook_flash_btn);
		// Sends a hook flash to the device on each click, independent of the typed number.
		m_hookFlashBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceCommunicatorMgmt.getInstance().hookFlash();
			}
		});
		// The connection is read once here, so a later change of connection does not update the
		// button; a null connection hides it.
		ConnectionSetting connection = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
		if (connection != null) {
			if (connection.getPhoneType() == PhoneType.Telco) {
				m_hookFlashBtn.setVisibility(VISIBLE);
			} else {
				m_hookFlashBtn.setVisibility(INVISIBLE);
			}
		} else {
			m_hookFlashBtn.setVisibility(INVISIBLE);
		}

		// Looks up the same view as mActiveCallCancelButton; no listener is attached to it here.
		mKeypadCancel = (TextView)findViewById(R.id.active_call_keypad_cancel_button);
		// Each key is cast to KeypadButtonLayout and shares this view as its touch listener.
		mKeypadNumberOne = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_1);
		mKeypadNumberOne.setOnTouchListener(this);

		mKeypadNumberTwo = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_2);
		mKeypadNumberTwo.setOnTouchListener(this);


		mKeypadNumberThree = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_3);
		mKeypadNumberThree.setOnTouchListener(this);


		mKeypadNumberFour = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_4);
		mKeypadNumberFour.setOnTouchListener(this);

		mKeypadNumberFive = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_5);
		mKeypadNumberFive.setOnTouchListener(this);


		mKeypadNumberSix = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_6);
		mKeypadNumberSix.setOnTouchListener(this);

		mKeypadNumberSeven = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_7);
		mKeypadNumberSeven.setOnTouchListener(this);

		mKeypadNumberEight = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_8);
		mKeypadNumberEight.setOnTouchListener(this);

		mKeypadNumberNine = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_9);
		mKeypadNumberNine.setOnTouchListener(this);


		mKeypadNumberAsterisk = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_star);
		mKeypadNumberAsterisk.setOnTouchListener(this);


		mKeypadNumberHash = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_sharp);
		mKeypadNumberHash.setOnTouchListener(this);

		mKeypadNumberZero = (KeypadButtonLayout)mActiveCallKeypadView.findViewById(R.id.dialer_dial_pad_key_0);
		mKeypadNumberZero.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The key is identified by the id of the touched view's parent, which is what the
				// switch in handlePressDown matches.
				int id = ((View) v.getParent()).getId();
				handlePressDown(id);
				v.setPressed(true);
				// Moves the ripple or highlight hotspot to the finger position.
				v.drawableHotspotChanged(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_UP:
				id = ((View) v.getParent()).getId();
				handlePressUp(id);
				// Clears the pressed look set on down and places the hotspot where the finger
				// lifted.
				v.setPressed(false);
				v.drawableHotspotChanged(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_CANCEL:
				// A cancelled touch releases the digit too, as the down already reached the device.
				handlePressUp(((View) v.getParent()).getId());
				v.setPressed(false);
				break;
		}

		// Returning false lets the touched view also handle the event itself.
		return false;
	}

	/**
	 * inflate calls this; without it the cancel button has no parent to remove this view from.
	 */
	public void setParentView(ViewGroup parentView) {
		this.mParentView = parentView;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}
}
