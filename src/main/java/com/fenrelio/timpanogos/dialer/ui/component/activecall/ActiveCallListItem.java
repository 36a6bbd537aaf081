/*
 * A RelativeLayout row that shows one call leg held in a LineParty: the caller's name, number type
 * and number, a state title and icon, and two per-second counters for call duration and hold time.
 * The usual order is inflate, then setIActiveCallItemEventListener and setLineParty, then
 * bindingData; bindingData ends in updateView, which reads mLineParty, so the party must be set
 * first. Each counter runs on its own java.util.Timer thread, which bumps a volatile field and
 * posts the text change back through mMainHandler. Clicking an unselected row selects it and
 * reports the party to the listener.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ActiveCallListItem extends RelativeLayout {

    private static final String TAG = ActiveCallListItem.class.getSimpleName();

    private Context mContext;

    private boolean mIsSelected;

    private LineParty mLineParty;

    private ViewGroup mParentView;

    private TextView mActiveCallContactName;

    private TextView mActiveCallContactType;

    private TextView mActiveCallContactNumber;

    private TextView mActiveCallDurationTime;

    private TextView mActiveCallHoldTime;

    private ImageButton mActiveCallActionButton;

    private TextView mActiveCallActionTitle;

    private LinearLayout mCountTotalTimeView;

    private LinearLayout mCountHoldTimeView;

    private Boolean mIsCountingTotalTime = false;

    private IActiveCallItemEventListener mIActiveCallItemEventListener;

    private boolean mIsCountingHoldTime;

    /**
     * Both totals are bumped once per second by a Timer thread and read by the runnable posted to
     * mMainHandler; volatile makes the new value visible to that thread.
     */
    private volatile long mCallTotalTime = 0;

    private volatile long mHoldTotalTime = 0;

    /**
     * Start value for the hold counter: seeded from the LineParty on the first setLineParty call
     * or set with setCurrentHoldTime, and copied into mHoldTotalTime by each
     * startCountingHoldTime.
     */
    private long mcurrentHoldTime = 0;

    /**
     * A cancelled Timer cannot take new tasks, so the start methods replace these instances rather
     * than reuse them.
     */
    private Timer mCountTotalTimeTimer = new Timer();

    private Timer mCountHoldTimeTimer = new Timer();

    /**
     * Set on the first setLineParty call so that only the first party seeds the counters.
     */
    private boolean mIsInit;

    /**
     * Bound to the looper of the thread that builds the view; timer ticks post their text updates
     * here so the TextViews are only touched from that thread.
     */
    private Handler mMainHandler = new Handler(Looper.myLooper());

    public ActiveCallListItem(Context context) {
        super(context);
        mContext = context;
    }

    public ActiveCallListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ActiveCallListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public ActiveCallListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Picks the telco layout when the current connection is Telco or when attachToRoot is true,
     * and the default layout otherwise; for example a VoIP connection with attachToRoot false gets
     * the default layout, while no connection setting with attachToRoot true gets the telco one.
     * The inflater is always called with false, so the row is never attached here and the parent
     * is only stored. The casts need both layouts to have this class as their root element.
     */
    public static ActiveCallListItem inflate(Context parentViewContext, ViewGroup parent, boolean attachToRoot) {
        ConnectionSetting myDeviceSettings = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
        RelativeLayout view = null;
        if ((myDeviceSettings != null && myDeviceSettings.getPhoneType() == PhoneType.Telco) || attachToRoot) {
            view = (RelativeLayout) LayoutInflater.from(parentViewContext).inflate(R.layout.fragment_content_dialer_active_call_item_telco, parent, false);
        } else {
            view = (RelativeLayout) LayoutInflater.from(parentViewContext).inflate(R.layout.fragment_content_dialer_active_call_item, parent, false);
        }
        ((ActiveCallListItem) view).setContext(parentViewContext);
        ((ActiveCallListItem) view).setParentView(parent);
        return (ActiveCallListItem) view;
    }

    /**
     * Looks up the child views of whichever layout was inflated. The action button starts disabled
     * and both counter containers start hidden; only the start methods show them again.
     */
    public void bindingData() {

        mActiveCallContactName = (TextView) findViewById(R.id.active_call_contact_name);
        mActiveCallContactType = (TextView) findViewById(R.id.active_call_contact_type);
        mActiveCallContactNumber = (TextView) findViewById(R.id.active_call_contact_number);

        mActiveCallDurationTime = (TextView) findViewById(R.id.active_call_duration_time);

        mActiveCallHoldTime = (TextView) findViewById(R.id.active_call_hold_time);

        mActiveCallActionButton = (ImageButton) findViewById(R.id.active_call_action_btn);
        mActiveCallActionButton.setEnabled(false);
        mActiveCallActionTitle = (TextView) findViewById(R.id.active_call_action_title);
        mCountTotalTimeView = (LinearLayout) findViewById(R.id.active_call_start_time_container);
        mCountHoldTimeView = (LinearLayout) findViewById(R.id.active_call_hold_time_container);
        mCountTotalTimeView.setVisibility(GONE);
        mCountHoldTimeView.setVisibility(GONE);

        // Shows the stored totals before any counting starts. The call total may already hold the
        // duration seeded by setLineParty. The hold text shows mHoldTotalTime, which setLineParty
        // does not seed, so it stays 0 until setHoldTotalTime or startCountingHoldTime sets it.
        mActiveCallDurationTime.setText(Utils.convertLongToTimeString(mCallTotalTime));
        mActiveCallHoldTime.setText(Utils.convertLongToTimeString(mHoldTotalTime));

        // Acts only on an unselected row: it selects it and notifies the listener with true.
        // Clicking a selected row does nothing, so deselecting must go through setSelected(false).
        // The listener must be set before the first click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsSelected) {
                    setSelected(!mIsSelected);
                    mIActiveCallItemEventListener.updateSelectedActiveCall(mLineParty, true);
                }
            }
        });

        updateView();
    }

    /**
     * Hides and stops the hold counter but leaves mIsCountingHoldTime set, so
     * startCountingHoldTime will not run again until setCountingHoldTime(false) clears the flag.
     */
    public void endCountingHoldTime() {
        Log.d("active call list item", "endCountingHoldTime === visible");
        mCountHoldTimeView.setVisibility(GONE);
        mCountHoldTimeTimer.cancel();
    }

    /**
     * Clearing the flag lets a later startCountingTotalTime build a fresh Timer, because the
     * cancelled one cannot be reused.
     */
    public void endCountingTotalTime() {
        Log.d("active call list item", "endCountingTotalTime === visible");
        mCountTotalTimeTimer.cancel();
        mCountTotalTimeView.setVisibility(GONE);
        mIsCountingTotalTime = false;
    }

    public long getCallTotalTime() {
        return mCallTotalTime;
    }

    public long getCurrentHoldTime() {
        return mcurrentHoldTime;
    }

    public long getHoldTotalTime() {
        return mHoldTotalTime;
    }

    public IActiveCallItemEventListener getIActiveCallItemEventListener() {
        return mIActiveCallItemEventListener;
    }

    public LineParty getLineParty() {
        return mLineParty;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    public boolean isCountingHoldTime() {
        return mIsCountingHoldTime;
    }

    public boolean isCountingTotalTime() {
        return mIsCountingTotalTime;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Changes the value a running timer keeps incrementing from; the text catches up on the next
     * tick.
     */
    public void setCallTotalTime(long callTotalTime) {

        mCallTotalTime = callTotalTime;

    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setCountingHoldTime(boolean isCountingHoldTime) {
        mIsCountingHoldTime = isCountingHoldTime;
    }

    public void setCurrentHoldTime(long currentHoldTime) {
        mcurrentHoldTime = currentHoldTime;

    }

    public void setHoldTotalTime(long holdTotalTime) {
        mHoldTotalTime = holdTotalTime;
    }

    public void setIActiveCallItemEventListener(IActiveCallItemEventListener listener) {
        mIActiveCallItemEventListener = listener;
    }

    /**
     * Only the first call seeds the active and hold durations from the party. Later calls just
     * swap the party that updateView shows. For example, a first party with active duration 42
     * sets the call total to 42, and a second party reporting 50 leaves it at 42 plus any ticks
     * since then.
     */
    public void setLineParty(LineParty lineParty) {
        mLineParty = lineParty;

        if (!mIsInit) {
            mIsInit = true;
            mCallTotalTime = mLineParty.getActiveDuration();
            mcurrentHoldTime = mLineParty.getHoldDuration();

        }

    }

    public void setParentView(ViewGroup parentView) {
        mParentView = parentView;
    }

    /**
     * Overrides View.setSelected without calling super, so the framework's selected state is
     * unchanged and only mIsSelected and the background change. Selecting dims the background only
     * on a VoIP connection; on Telco, or with no connection setting, the background stays as it
     * is. Deselecting always restores the normal background. mContext must be non-null for the
     * drawable lookups.
     */
    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
        Log.e(TAG, "Changing background for selected call " + mIsSelected);
        if (mIsSelected) {
            ConnectionSetting myDeviceSettings = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
            if (myDeviceSettings != null && myDeviceSettings.getPhoneType() == PhoneType.Voip)
                setBackground(ContextCompat.getDrawable(mContext, R.drawable.fragment_content_dialer_active_call_item_dim_background));
        } else {
            setBackground(ContextCompat.getDrawable(mContext, R.drawable.fragment_content_dialer_active_call_item_background));
        }
        invalidate();
    }

    public void showKeypad() {

    }

    /**
     * The flag guard stops a second timer from starting while one runs. Each start reseeds from
     * mcurrentHoldTime rather than carrying on, so with mcurrentHoldTime at 10 and an earlier hold
     * that reached 25, the count begins again at 10.
     */
    public void startCountingHoldTime() {
        Log.d("active call list item", "startCountingHoldTime === ");
        if (!mIsCountingHoldTime) {
            Log.d("active call list item", "startCountingHoldTime === begin");
            mIsCountingHoldTime = true;
            mCountHoldTimeView.setVisibility(VISIBLE);

            mHoldTotalTime = mcurrentHoldTime;

            // The old timer is cancelled before it is replaced; the new one first ticks after 1000
            // ms and then every 1000 ms at a fixed rate.
            mCountHoldTimeTimer.cancel();
            mActiveCallHoldTime.setText(Utils.convertLongToTimeString(mHoldTotalTime));
            mCountHoldTimeTimer = new Timer();
            mCountHoldTimeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread, so the view is updated through a
                    // post to mMainHandler and not here.
                    mHoldTotalTime++;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActiveCallHoldTime.setText(Utils.convertLongToTimeString(mHoldTotalTime));
                        }
                    });
                }
            }, 1000, 1000);

        }
    }

    /**
     * Unlike the hold counter, this carries on from mCallTotalTime as it stands, for example 42
     * seeded by setLineParty is shown as 43 after the first one-second tick.
     */
    public void startCountingTotalTime() {
        Log.d("active call list item", "startCountingTotalTime");

        if (!mIsCountingTotalTime) {
            Log.d("active call list item", "startCountingTotalTime === begin count");
            mCountTotalTimeView.setVisibility(VISIBLE);
            mIsCountingTotalTime = true;

            mCountTotalTimeTimer = new Timer();

            mCountTotalTimeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mCallTotalTime++;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActiveCallDurationTime.setText(Utils.convertLongToTimeString(mCallTotalTime));
                        }
                    });
                }
            }, 1000, 1000);

        }
    }

    /**
     * Contact type defaults to "Other" and is replaced by the type of the first contact number
     * that matches the call party, ignoring case. With no contact, the name comes from the party's
     * display name and the type stays "Other".
     */
    public void updateView() {

        mActiveCallContactType.setText("Other");
        if (mLineParty.getContact() != null) {
            mActiveCallContactName.setText(mLineParty.getContact().getFirstName() + " " + mLineParty.getContact().getLastName());
            for (ContactNumber aContactNumber : mLineParty.getContact().getContactNumbers()) {
                if (aContactNumber.getNumber().equalsIgnoreCase(mLineParty.getCallParty())) {
                    mActiveCallContactType.setText(aContactNumber.getType().toString());
                    break;
                }
            }
        } else {
            mActiveCallContactName.setText(mLineParty.getDisplayName());
        }

        mActiveCallContactNumber.setText(mLineParty.getCallParty());
        mActiveCallActionTitle.setText(Utils.getFreindlyNameOfLinePartyState(mLineParty.getLinePartyState()));

        // IDLE and NONE get the end-call icon, ACTIVE the active icon, and the hold and
        // transfer-hold states the hold icon. CONFERENCE_ACTIVE gets the conference icon, and
        // every other listed state gets the new-call icon.
        switch (mLineParty.getLinePartyState()) {
            case IDLE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_endcall_normal);
                break;
            case ACTIVE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_call_active);
                break;
            case HOLD:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_hold_normal);
                break;
            case RINGING:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case DIALING:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case DIAL_TONE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case BUSY:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case INPROCESS:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case CFW:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case INCOMING:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case BLIND_TRANSFERRING_DIALING:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case BLIND_TRANSFERRING_RINGING:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case CONFERENCE_HOLD:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_hold_normal);
                break;
            case CONFERENCE_ACTIVE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_conferencer_normal);
                break;
            case TRANSFERRING_INPROCESS:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case TRANSFER_HOLD:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_hold_normal);
                break;
            case TRANSFERRING_HOLD:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_hold_normal);
                break;
            case BLIND_TRANSFERRING_INPROCESS:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case BLIND_TRANSFER_HOLD:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_hold_normal);
                break;
            case BLIND_TRANSFERRING_BUSY:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case BLIND_TRANSFERRING_DIAL_TONE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case TRANSFER_ACTIVE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case TRANSFERRING_ACTIVE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case TRANSFERRING_RINGING:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case TRANSFERRING_BUSY:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case TRANSFERRING_DIALING:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case TRANSFERRING_DIAL_TONE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_newcall_normal);
                break;
            case NONE:
                mActiveCallActionButton.setImageResource(R.drawable.ic_bb_endcall_normal);
                break;
            // A state not listed here keeps whatever icon the previous update set.
            default:
                break;
        }

    }
}
