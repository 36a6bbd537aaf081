/*
 * Drives the six action buttons of one call row from the flags of a LineParty. updateView first
 * disables and fades every button and hides slots for a Telco connection. It then calls one show
 * method per set flag, and each fills a fixed slot through a per-slot helper that sets title,
 * icon, enabled state, alpha and click listener. Several actions share a slot, so the order of
 * those calls decides which one ends up showing. Click listeners send the command for the party's
 * id through DeviceCommunicatorMgmt, some only after marking a temporary hide action on
 * ActiveCallSingleton and waiting 300 ms.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallListItem;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;

public abstract class ActiveCallState {
    /**
     * Button titles; RESUME is also matched in showFirstButton to choose its background colour.
     */
    private static String HOLD = "Hold";
    private static String TRANSFER = "Transfer";
    private static String KEY_PAD = "Keypad";
    private static String RESUME = "Resume";
    private static String CONFERENCE = "Conference";
    private static String END_CALL = "End Call";
    private static String NEW_CALL = "New Call";
    private static String REJECT = "Reject";
    private static String CANCEL_TRANSFER = "Cancel";
    private static String COMPLETE = "Complete";
    private static String ANSWER = "Answer";

    /**
     * Dialog rows in order. showTransfer relies on index 0 being assisted, 1 blind and 2 cancel.
     */
    private static CharSequence[] TRANSFER_TITLE = new CharSequence[]{"Assisted Transfer", "Blind Transfer", "Cancel"};
    /**
     * A no-argument Handler binds to the constructing thread's Looper. The state must therefore be
     * created on a thread that has one, and the delayed keypad and new-call work runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Source of every isShow flag and of the id passed with each command.
     */
    protected LineParty mLineParty;
    /**
     * Slots by position: first holds Hold, Resume or Answer; second Transfer or Complete; third
     * Conference; fourth End Call, Reject, Cancel or Telco Answer; fifth New Call; sixth Keypad.
     */
    protected Button mFirstButton;
    protected Button mSixthButton;
    protected Button mFifthButton;
    protected Button mForthButton;
    protected Button mThirdButton;
    protected Button mSecondButton;
    /**
     * Supplies the Context for drawables and for the transfer dialog. It must be set through
     * setActiveCallListItem before updateView or any show method runs.
     */
    protected ActiveCallListItem mActiveCallListItem;

    public ActiveCallState(Button firstButton, LineParty lineParty, Button secondButton, Button thirdButton, Button fourthButton, Button fifthButton, Button sixthButton) {
        mFirstButton = firstButton;
        mLineParty = lineParty;

        mSixthButton = sixthButton;
        mFifthButton = fifthButton;
        mForthButton = fourthButton;
        mThirdButton = thirdButton;
        mSecondButton = secondButton;
    }


    public void setActiveCallListItem(ActiveCallListItem activeCallListItem) {
        mActiveCallListItem = activeCallListItem;
    }

    /**
     * show Answer button
     */
    protected void showAnswer() {
        // For Telco lines, showAnswerInTelco puts Answer in the fourth slot instead, which
        // updateView leaves visible.
        showFirstButton(ANSWER, DrawableBuilder.createAnser(mActiveCallListItem.getContext()), true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceCommunicatorMgmt.getInstance().answer(mLineParty.getId());
            }
        });
    }

    protected void showAnswerInTelco() {
        showForthButton(ANSWER, DrawableBuilder.createAnser(mActiveCallListItem.getContext()), true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceCommunicatorMgmt.getInstance().answer(mLineParty.getId());
                    }
                });
    }

    /**
     * show CancelTransfer button
     */
    protected void showCancelTransfer() {
        // Enabled follows the same flag updateView checks before calling this, so when reached
        // from there the button is enabled.
        showForthButton(CANCEL_TRANSFER, DrawableBuilder.createCancel(mActiveCallListItem.getContext()), mLineParty.isShowCancelTransfer(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCommunicatorMgmt.getInstance().cancelTransfer(mLineParty.getId());
            }
        });
    }

    /**
     * show CompleteTransfer button
     */
    protected void showCompleteTransfer() {
        // This reuses the cancel drawable.
        showSecondButton(COMPLETE, DrawableBuilder.createCancel(mActiveCallListItem.getContext()), mLineParty.isShowCompleteTransfer(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCommunicatorMgmt.getInstance().completeTransfer(mLineParty.getId());
            }
        });
    }

    /**
     * show Conference button
     */
    protected void showConference() {
        // Enabled comes from the device line's isShowConference, not from mLineParty. The button
        // can therefore show disabled even when this party's flag is set.
        showThirdButton(CONFERENCE, DrawableBuilder.createConference(mActiveCallListItem.getContext()), DeviceCommunicatorMgmt.getInstance().getLine().isShowConference(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeviceCommunicatorMgmt.getInstance().conference(mLineParty.getId());

            }
        });
    }

    /**
     * show End Call button
     */
    protected void showEndCall() {
        showForthButton(END_CALL, DrawableBuilder.createEndCall(mActiveCallListItem.getContext()), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCommunicatorMgmt.getInstance().endCall(mLineParty.getId());
            }
        });
    }

    /**
     * All six slot helpers follow one rule: a null title, drawable or listener keeps the button's
     * current one, so a disabled slot keeps its last listener. enable is unboxed and must not be
     * null, and disabled buttons are drawn at half alpha. setCompoundDrawables uses the drawable's
     * existing bounds, so the drawable must have bounds set.
     */
    protected void showFifthButton(String title, Drawable drawable, Boolean enable, View.OnClickListener onClickListener) {
        if (title != null) {
            mFifthButton.setText(title);
        }
        if (drawable != null) {
            mFifthButton.setCompoundDrawables(drawable, null, null, null);
        }
        mFifthButton.setEnabled(enable);
        if (enable) {
            mFifthButton.setAlpha(1.0f);
        } else {
            mFifthButton.setAlpha(0.5f);
        }
        if (onClickListener != null) {
            mFifthButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * show first button
     */
    protected void showFirstButton(String title, Drawable drawable, Boolean enable, View.OnClickListener onClickListener) {
        if (title != null) {
            mFirstButton.setText(title);
            // Resume is the only title that gets the orange-grey background. Any other non-null
            // title resets the grey, and a null title leaves the colour as it is.
            if(title.equalsIgnoreCase(RESUME)){
                mFirstButton.setBackgroundColor(ContextCompat.getColor(mFirstButton.getContext(), R.color.textview_button_clicked_orange_grey));
            }else{
                mFirstButton.setBackgroundColor(ContextCompat.getColor(mFirstButton.getContext(), R.color.custom_grey_lighter_63_pct));
            }
        }
        if (drawable != null) {
            mFirstButton.setCompoundDrawables(drawable, null, null, null);
        }
        mFirstButton.setEnabled(enable);
        if (enable) {
            mFirstButton.setAlpha(1.0f);
        } else {
            mFirstButton.setAlpha(0.5f);
        }
        if (onClickListener != null) {
            mFirstButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shared by End Call, Reject, Cancel and Telco Answer; whichever updateView calls last decides
     * the slot.
     */
    protected void showForthButton(String title, Drawable drawable, Boolean enable, View.OnClickListener onClickListener) {
        if (title != null) {
            mForthButton.setText(title);
        }
        if (drawable != null) {
            mForthButton.setCompoundDrawables(drawable, null, null, null);
        }
        mForthButton.setEnabled(enable);
        if (enable) {
            mForthButton.setAlpha(1.0f);
        } else {
            mForthButton.setAlpha(0.5f);
        }
        if (onClickListener != null) {
            mForthButton.setOnClickListener(onClickListener);
        }
    }

    protected void showHold() {
        showFirstButton(HOLD, DrawableBuilder.createHold(mActiveCallListItem.getContext()), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCommunicatorMgmt.getInstance().hold(mLineParty.getId());
            }
        });
    }

    protected void showKeypad() {
        showSixthButton(KEY_PAD, DrawableBuilder.createKeypad(mActiveCallListItem.getContext()), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After 300 ms on mHandler's thread, Looper.myLooper() is that same thread. The
                // second post therefore only delays the work by one more message on it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Handler mainHandler = new Handler(Looper.myLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionKeypad);
                                ActiveCallSingleton.getInstance().getActiveCallViewHandler().addActiveCallKeypad();
                            }
                        };
                        mainHandler.post(myRunnable);
                    }
                }, 300);
            }
        });
    }

    protected void showNewCall() {
        showFifthButton(NEW_CALL, DrawableBuilder.createNewCall(mActiveCallListItem.getContext()), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide action and skipped tab are set at once on click, and the hide action is
                // set again just before newCall.
                ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNewCall);
                ActiveCallSingleton.getInstance().getTabHostActivity().setSkippedTab();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This path posts to the main looper, so newCall and setSelfAction run on
                        // the main thread whatever looper mHandler has.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNewCall);

                                DeviceCommunicatorMgmt.getInstance().newCall(mLineParty.getId());
                                ActiveCallSingleton.getInstance().setSelfAction(true);
                            }
                        };
                        mainHandler.post(myRunnable);
                    }
                }, 300);


            }
        });
    }

    /**
     * Called after showEndCall in updateView, so Reject replaces End Call in the fourth slot when
     * both flags are set.
     */
    protected void showReject() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCommunicatorMgmt.getInstance().reject(mLineParty.getId());
            }
        };
        showForthButton(REJECT, DrawableBuilder.createReject(mActiveCallListItem.getContext()), true, listener);
    }

    protected void showResume() {
        // Called after showHold in updateView, so Resume replaces Hold in the first slot when both
        // flags are set.
        showFirstButton(RESUME, DrawableBuilder.createResume(mActiveCallListItem.getContext()), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCommunicatorMgmt.getInstance().resume(mLineParty.getId());
            }
        });
    }

    protected void showSecondButton(String title, Drawable drawable, Boolean enable, View.OnClickListener onClickListener) {
        if (title != null) {
            mSecondButton.setText(title);
        }
        if (drawable != null) {
            mSecondButton.setCompoundDrawables(drawable, null, null, null);
        }
        mSecondButton.setEnabled(enable);
        if (enable) {
            mSecondButton.setAlpha(1.0f);
        } else {
            mSecondButton.setAlpha(0.5f);
        }
        if (onClickListener != null) {
            mSecondButton.setOnClickListener(onClickListener);
        }
    }


    protected void showSixthButton(String title, Drawable drawable, Boolean enable, View.OnClickListener onClickListener) {

        if (title != null) {
            mSixthButton.setText(title);
        }
        if (drawable != null) {
            mSixthButton.setCompoundDrawables(drawable, null, null, null);
        }
        mSixthButton.setEnabled(enable);
        if (enable) {
            mSixthButton.setAlpha(1.0f);
        } else {
            mSixthButton.setAlpha(0.5f);
        }
        if (onClickListener != null) {
            mSixthButton.setOnClickListener(onClickListener);
        }
    }

    protected void showThirdButton(String title, Drawable drawable, Boolean enable, View.OnClickListener onClickListener) {
        if (title != null) {
            mThirdButton.setText(title);
        }
        if (drawable != null) {
            mThirdButton.setCompoundDrawables(drawable, null, null, null);
        }
        mThirdButton.setEnabled(enable);
        if (enable) {
            mThirdButton.setAlpha(1.0f);
        } else {
            mThirdButton.setAlpha(0.5f);
        }
        if (onClickListener != null) {
            mThirdButton.setOnClickListener(onClickListener);
        }
    }

    protected void showTransfer() {

        showSecondButton(TRANSFER, DrawableBuilder.createTransfer(mActiveCallListItem.getContext()), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click with the list item's Context. Choosing a
                // list row closes it, and the Cancel row dismisses it explicitly.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActiveCallListItem.getContext());
                builder.setTitle("Transfer Type")
                        .setItems(TRANSFER_TITLE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both transfer rows set the hide action and skipped tab at once.
                                // After 300 ms on the dialog thread's looper, they set the hide
                                // action again, mark a self action and call transfer: true for
                                // assisted, false for blind.
                                if (which == 0) {
                                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCAllTempHideActionAssistedTransfer);
                                    ActiveCallSingleton.getInstance().getTabHostActivity().setSkippedTab();
                                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCAllTempHideActionAssistedTransfer);
                                            ActiveCallSingleton.getInstance().setSelfAction(true);
                                            DeviceCommunicatorMgmt.getInstance().transfer(true, mLineParty.getId());
                                        }
                                    }, 300);
                                } else if (which == 1) {
                                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionBlindTransfer);
                                    ActiveCallSingleton.getInstance().getTabHostActivity().setSkippedTab();
                                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionBlindTransfer);
                                            ActiveCallSingleton.getInstance().setSelfAction(true);
                                            DeviceCommunicatorMgmt.getInstance().transfer(false, mLineParty.getId());
                                        }
                                    }, 300);
                                } else if (which == 2) {
                                    dialog.dismiss();
                                }
                            }
                        });

                builder.show();
            }
        });
    }

    /**
     * update views
     */
    public void updateView() {

        // Every slot starts disabled at half alpha, and only slots whose show method runs below
        // are enabled again. Text, icon and listener from an earlier update stay on the disabled
        // slots.
        mFirstButton.setEnabled(false);
        mSixthButton.setEnabled(false);
        mFifthButton.setEnabled(false);
        mForthButton.setEnabled(false);
        mThirdButton.setEnabled(false);
        mSecondButton.setEnabled(false);
        mFirstButton.setAlpha(0.5f);
        mSixthButton.setAlpha(0.5f);
        mFifthButton.setAlpha(0.5f);
        mForthButton.setAlpha(0.5f);
        mThirdButton.setAlpha(0.5f);
        mSecondButton.setAlpha(0.5f);
        // A null setting counts as non-Telco and leaves visibility as it is.
        ConnectionSetting connectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
        if (connectionSetting != null && connectionSetting.getPhoneType() == PhoneType.Telco) {
            // GONE removes three slots from the layout, while INVISIBLE keeps the fifth slot's
            // space. This method only hides slots and sets none back to visible.
            mFirstButton.setVisibility(View.GONE);
            mSecondButton.setVisibility(View.GONE);
            mThirdButton.setVisibility(View.GONE);
            mFifthButton.setVisibility(View.INVISIBLE);

        }

        // Later calls overwrite earlier ones in a shared slot. The first slot goes Hold, then
        // Resume, then non-Telco Answer; the second Transfer then Complete; the fourth End Call,
        // Reject, Cancel, then Telco Answer. For example, with hold, resume and answer all set on
        // a non-Telco line, the first slot ends as Answer.
        if (mLineParty.isShowHold()) {
            showHold();
        }

        if (mLineParty.isShowKeypad()) {
            showKeypad();
        }

        if (mLineParty.isShowResume()) {
            showResume();
        }

        if (mLineParty.isShowTransfer()) {
            showTransfer();
        }

        if (mLineParty.isShowConference()) {
            showConference();
        }

        if (mLineParty.isShowEndCall()) {
            showEndCall();
        }

        if (mLineParty.isShowNewCall()) {
            showNewCall();
        }

        if (mLineParty.isShowReject()) {
            showReject();
        }

        if (mLineParty.isShowCancelTransfer()) {
            showCancelTransfer();
        }

        if (mLineParty.isShowCompleteTransfer()) {
            showCompleteTransfer();
        }

        // Answer is handled last, so it overrides whatever else filled its slot.
        if (connectionSetting != null && connectionSetting.getPhoneType() == PhoneType.Telco) {

            if (mLineParty.isShowAnswer()) {
                showAnswerInTelco();
            }
        } else {
            if (mLineParty.isShowAnswer()) {
                showAnswer();
            }

        }
    }
}
