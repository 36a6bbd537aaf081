/*
 * Static factories that load the active-call button icons from app resources. Each returns a
 * Drawable already sized to its intrinsic width and height. Several actions share an image: answer
 * and new call use the new-call icon; reject, end call and cancel use the end-call icon; transfer
 * and complete use the transfer icon. Hold, keypad, conference and resume each load their own.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.fenrelio.timpanogos.dialer.R;

/**
 * Holds no state, so any state class can call these methods with whatever Context it has at hand.
 */
public class DrawableBuilder {
	static public Drawable createAnser(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_newcall_normal);
		// A Drawable's bounds start empty. Without this setBounds it would draw nothing when
		// placed by a setter that does not size it, such as setCompoundDrawables. The same step
		// repeats in every method below.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	/**
	 * Loads the same resource as createAnser, so changing ic_bb_newcall_normal changes both the
	 * answer and the new-call buttons.
	 */
	static public Drawable createNewCall(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_newcall_normal);
		
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	static public Drawable createReject(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_endcall_normal);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	/**
	 * Reject, end call and cancel all load ic_bb_endcall_normal, so the three buttons look alike.
	 */
	static public Drawable createEndCall(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_endcall_normal);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	static public Drawable createHold(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_hold_normal);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	static public Drawable createKeypad(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_keypad_normal);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	static public Drawable createTransfer(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_transfer_normal);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	/**
	 * Loads the same resource as createTransfer, so changing ic_bb_transfer_normal changes both
	 * the complete and the transfer buttons.
	 */
	static public Drawable createComplete(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_transfer_normal);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	static public Drawable createConference(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_conferencer_normal);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	static public Drawable createCancel(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_bb_endcall_normal);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	static public Drawable createResume(Context context) {
		Drawable drawable = ContextCompat.getDrawable(context,
				R.drawable.ic_call_resume);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
}
