/*
 * Shows the active-call screen inside a parent container and swaps visibility with a second view
 * group. showView, hideView and updateView post their work to the main thread. The first showView
 * inflates the layout through inflateView, which wires the custom keys, builds the
 * ActiveCallStateBuilder and calls bindActiveLines; later calls only rebind. bindActiveLines keeps
 * one ActiveCallListItem per line id in mActiveCallListItemViews, sizes the list column, keeps one
 * row selected and updates that row's ActiveCallState. For Voip connections,
 * updateSelectedActiveCall moves the selected row into a separate left column by recreating the
 * views. setActiveCallListItems must supply the lines before showing, because bindActiveLines
 * needs the builder that inflateView creates.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyStatus;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.CustomKey;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallStateBuilder;
import com.fenrelio.timpanogos.dialer.ui.fragment.dialer.DialPadSingletonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ActiveCallViewHandler implements Observer, IActiveCallItemEventListener {

    /**
     * Stores the caller's list reference as given by setActiveCallListItems; bindActiveLines and
     * updateView read it.
     */
    private List<LineParty> mActiveCallListItems;
    private Context mContext;
    private ViewGroup mParent;

    private LinearLayout mActiveCallListView;
    /**
     * Null when the layout has no left column; only then does the Voip left-column move in
     * updateSelectedActiveCall do anything.
     */
    private LinearLayout mActiveCallListLeftView;
    private ScrollView mActiveCallScrollView;

    /**
     * All six buttons go to ActiveCallStateBuilder, whose states configure them for the current
     * line.
     */
    private Button mFirstButton;
    private Button mSecondButton;
    private Button mThirdButton;
    private Button mForthButton;
    private Button mFifthButton;
    private Button mSixthButton;

    private View mView;
    /**
     * When this view is missing from the layout, reCreateTelcoItemView passes true as the inflate
     * flag.
     */
    private View mViewNormal;
    /**
     * Spacer that shares layout weight with the list column in bindActiveLines.
     */
    private View mHelper;

    /**
     * Shown whenever the parent is hidden, and hidden whenever the parent is shown.
     */
    private ViewGroup mOtherView;

    /**
     * Bound to the main looper so that calls from any thread run their view changes on the UI
     * thread.
     */
    private Handler mHandler;

    private Button mcustomButton1;
    private Button mcustomButton2;
    private Button mcustomButton3;
    private Button mcustomButton4;

    private ViewGroup mCustomButtonGroup;

    private IActiveCallEventListener mIActiveCallEventListener;

    /**
     * The row now placed in the left column; it is also stored in mActiveCallListItemViews under
     * its line id.
     */
    private ActiveCallListItem mActiveCallListItemLeftView = null;
    private ActiveCallStateBuilder mActiveCallStateBuilder;

    /**
     * Keyed by String.valueOf(line id). A key is present exactly when a row exists for that line.
     */
    private Map<String, ActiveCallListItem> mActiveCallListItemViews;
    /**
     * Set by hideTemporary and cleared by backToView or hideView; while true, showView rebinds
     * instead of inflating.
     */
    private Boolean mIsTemporaryHide = false;
    /**
     * True from the showView that inflates until hideView tears the screen down.
     */
    private boolean mIsShowing = false;

    private ActiveCallKeypadView mActiveCallKeypadView;

    /**
     * Inflates nothing yet; it only registers this handler with ActiveCallSingleton so other
     * screens can reach it.
     */
    public ActiveCallViewHandler(ViewGroup parent, Context context, IActiveCallEventListener iActiveCallEventListener, ViewGroup otherView) {
        mHandler = new Handler(Looper.getMainLooper());
        mParent = parent;
        mContext = context;
        mIActiveCallEventListener = iActiveCallEventListener;
        mOtherView = otherView;
        mActiveCallListItems = new ArrayList<>();
        mActiveCallListItemViews = new HashMap<>();
        ActiveCallSingleton.getInstance().setActiveCallViewHandler(this);
    }

    /**
     * Reconciles rows with line statuses. IN_CALL and OFF_HOOK lines get a new or refreshed row
     * and a state update. An IDLE line that has a row loses it. Lines with other statuses, or IDLE
     * lines without a row, are left untouched.
     */
    private void bindActiveLines() {
        for (LineParty line : mActiveCallListItems) {
            if (line.getStatus() == LinePartyStatus.IN_CALL) {
                if (!checkExistItem(line)) {
                    // Inflated without attaching, then added to the list and recorded in the map,
                    // so later passes find it with checkExistItem.
                    ActiveCallListItem itemView = ActiveCallListItem.inflate(mContext, mActiveCallListView, false);
                    itemView.setLineParty(line);
                    itemView.bindingData();
                    itemView.setIActiveCallItemEventListener(this);
                    mActiveCallListView.addView(itemView);
                    mActiveCallListItemViews.put(String.valueOf(line.getId()), itemView);
                } else {
                    ActiveCallListItem itemView = mActiveCallListItemViews.get(String.valueOf(line.getId()));
                    itemView.setLineParty(line);
                    itemView.updateView();
                }

                // The builder picks the state for the line's status, and the state acts on the row
                // now stored for that line.
                ActiveCallState state = mActiveCallStateBuilder.getState(line);
                state.setActiveCallListItem(mActiveCallListItemViews.get(String.valueOf(line.getId())));
                if (state != null) state.updateView();
            } else if (line.getStatus() == LinePartyStatus.OFF_HOOK) {
                if (!checkExistItem(line)) {
                    ActiveCallListItem itemView = ActiveCallListItem.inflate(mContext, mActiveCallListView, false);
                    itemView.setLineParty(line);
                    itemView.bindingData();
                    itemView.setIActiveCallItemEventListener(this);
                    mActiveCallListView.addView(itemView);
                    mActiveCallListItemViews.put(String.valueOf(line.getId()), itemView);
                } else {
                    ActiveCallListItem itemView = mActiveCallListItemViews.get(String.valueOf(line.getId()));
                    itemView.setLineParty(line);
                    itemView.updateView();
                }

                ActiveCallState state = mActiveCallStateBuilder.getState(line);
                state.setActiveCallListItem(mActiveCallListItemViews.get(String.valueOf(line.getId())));
                if (state != null) state.updateView();
            } else if (line.getStatus() == LinePartyStatus.IDLE) {
                // A row for an idle line means its call has ended: the tab host returns to its
                // previous view and the singleton forgets the line.
                if (checkExistItem(line)) {

                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                    Log.d("bindActiveLines", "call backToView =======");
                    ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                    ActiveCallSingleton.getInstance().setLineParty(null);
                    mActiveCallListView.removeView(mActiveCallListItemViews.get(String.valueOf(line.getId())));
                    // A Voip selected row sits in the left column rather than the list, so it is
                    // removed there too, and the left-item reference is cleared only when it is
                    // this line's row.
                    if (mActiveCallListLeftView != null) {
                        if (mActiveCallListItemViews.get(String.valueOf(line.getId())) == mActiveCallListItemLeftView) {

                            mActiveCallListItemLeftView = null;
                            mActiveCallListLeftView.removeView(mActiveCallListItemViews.get(String.valueOf(line.getId())));
                        }
                    }
                    // The map entry goes last because the lines above still look the row up by id.
                    mActiveCallListItemViews.remove(String.valueOf(line.getId()));
                }
            }
        }

        if (mHelper != null) {
            Log.d("bindActiveLines", "mHelper not null");
            // Example: two rows give weight 4 - 2 + 1 = 3 for the list and 1 for the helper; one
            // row gives 4 and 0.
            final float weight = 4 - mActiveCallListItemViews.size() + 1;
            LinearLayout.LayoutParams listLPView = (LinearLayout.LayoutParams) mActiveCallListView.getLayoutParams();
            LinearLayout.LayoutParams helperLPView = (LinearLayout.LayoutParams) mHelper.getLayoutParams();
            ConnectionSetting connectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
            if (connectionSetting != null) {
                // For Telco the list column gets no weight and the helper takes it all. With no
                // connection setting the weights stay unchanged.
                if (connectionSetting.getPhoneType() == PhoneType.Telco) {
                    listLPView.weight = 0;
                    helperLPView.weight = 1;
                } else {
                    listLPView.weight = weight;
                    helperLPView.weight = 4 - weight;
                }
            }
            // The params are set back and layout is requested so that the changed weights take
            // effect.
            mActiveCallListView.setLayoutParams(listLPView);
            mHelper.setLayoutParams(helperLPView);
            mHelper.invalidate();
            mActiveCallListView.invalidate();
            mActiveCallListView.requestLayout();
            mHelper.requestLayout();
        } else {
            Log.d("bindActiveLines", "mHelper is null");
        }

        // A single row is always selected.
        if (mActiveCallListItemViews.size() == 1) {
            for (Map.Entry<String, ActiveCallListItem> entry : mActiveCallListItemViews.entrySet()) {
                entry.getValue().setSelected(true);
            }
        } else if (mActiveCallListItemViews.size() > 1) {
            // If no item is selected, select the last one iterated
            boolean isFound = false;
            ActiveCallListItem activeCallListItem = null;
            // HashMap iteration order is not insertion order, so the fallback row is arbitrary
            // among the rows.
            for (Map.Entry<String, ActiveCallListItem> entry : mActiveCallListItemViews.entrySet()) {
                activeCallListItem = entry.getValue();
                if (activeCallListItem.isSelected()) {
                    isFound = true;
                    break;
                }
            }

            if (activeCallListItem != null && !isFound) {
                activeCallListItem.setSelected(true);
            }
        }

        // The selected row's line is passed on without forcing, which refreshes its state and, for
        // Voip, moves it to the left column.
        if (getSelectedActiveCallItem() != null)
            updateSelectedActiveCall(getSelectedActiveCallItem().getLineParty(), false);
    }

    /**
     * Moves the line, selection and timer values onto a new row view and restarts whichever
     * counters were running. The old view's counters are then ended, so only the new view keeps
     * counting.
     */
    private void bindCopyCallItemData(ActiveCallListItem oView, ActiveCallListItem rView){
        rView.setLineParty(oView.getLineParty());
        rView.setSelected(oView.isSelected());
        rView.setCallTotalTime(oView.getCallTotalTime());
        rView.setHoldTotalTime(oView.getHoldTotalTime());
        rView.setCurrentHoldTime(oView.getHoldTotalTime());
        rView.bindingData();
        if (oView.isCountingHoldTime()) {
            rView.startCountingHoldTime();
        }
        if (oView.isCountingTotalTime()) {
            rView.startCountingTotalTime();
        }
        oView.endCountingHoldTime();
        oView.endCountingTotalTime();
        rView.setIActiveCallItemEventListener(this);
    }

    /**
     * Hides the group first. Only the first four keys are checked, and an enabled key at index i
     * fills button i+1. Disabled keys leave their button as the layout set it. Example: keys
     * [disabled, enabled] show only the second button, and the group becomes visible.
     */
    private void bindCustomButton() {
        mCustomButtonGroup.setVisibility(View.GONE);
        ConnectionSetting connectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
        if (connectionSetting != null) {
            List<CustomKey> customKeyList = connectionSetting.getCustomKeys();
            boolean isFound = false;
            for (int i = 0; i < customKeyList.size() && i < 4; i++) {
                CustomKey item = customKeyList.get(i);
                if (isShowCustomKey(item)) {
                    isFound = true;
                    Button customButton;
                    switch (i) {
                        case 0:
                            customButton = mcustomButton1;
                            break;

                        case 1:
                            customButton = mcustomButton2;
                            break;

                        case 2:
                            customButton = mcustomButton3;
                            break;

                        default:
                            customButton = mcustomButton4;
                            break;
                    }
                    customButton.setVisibility(View.VISIBLE);
                    customButton.setText(item.getLabel());
                    customButton.setOnTouchListener(new CustomKeyOntouchListener(item));
                }
            }
            if (isFound) {
                mCustomButtonGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when the map already holds a row for this line id.
     */
    private boolean checkExistItem(LineParty line) {
        ActiveCallListItem checkItem = mActiveCallListItemViews.get(String.valueOf(line.getId()));
        if (checkItem != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first selected row in map iteration order, or null when none is selected.
     */
    private ActiveCallListItem getSelectedActiveCallItem() {
        for (Map.Entry<String, ActiveCallListItem> entry : mActiveCallListItemViews.entrySet()) {
            if (entry.getValue().isSelected()) return entry.getValue();
        }
        return null;
    }

    /**
     * Adds the layout to the parent, clears both columns and binds the custom keys. The state
     * builder is created before bindActiveLines, which depends on it. The keypad is inflated last
     * but only added later by addActiveCallKeypad.
     */
    private void inflateView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_content_dialer_active_call, mParent, false);
        mParent.addView(mView);

        mActiveCallScrollView = (ScrollView) mView.findViewById(R.id.active_call_list_scroll_view);

        if (mActiveCallScrollView != null) {
            ConnectionSetting connectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
            // Only Voip disables fillViewport. Telco and a missing connection setting both enable
            // it.
            if (connectionSetting != null && connectionSetting.getPhoneType() == PhoneType.Voip) {
                mActiveCallScrollView.setFillViewport(false);
            } else {
                mActiveCallScrollView.setFillViewport(true);
            }
        }

        mViewNormal = mView.findViewById(R.id.active_item_normal_view);

        mActiveCallListView = (LinearLayout) mView.findViewById(R.id.active_call_list_item_view);

        mActiveCallListView.removeAllViews();

        mActiveCallListLeftView = (LinearLayout) mView.findViewById(R.id.active_call_list_item_left_view);
        mActiveCallListItemLeftView = null;
        if (mActiveCallListLeftView != null) {
            mActiveCallListLeftView.removeAllViews();
        }

        mHelper = mView.findViewById(R.id.unselected_view_container_helper);
        mcustomButton1 = (Button) mView.findViewById(R.id.active_call_custom_1);
        mcustomButton2 = (Button) mView.findViewById(R.id.active_call_custom_2);
        mcustomButton3 = (Button) mView.findViewById(R.id.active_call_custom_3);
        mcustomButton4 = (Button) mView.findViewById(R.id.active_call_custom_4);
        mCustomButtonGroup = (ViewGroup) mView.findViewById(R.id.dialer_dial_custom_button_group);
        bindCustomButton();
        mFirstButton = (Button) mView.findViewById(R.id.active_call_first_button);
        mSecondButton = (Button) mView.findViewById(R.id.active_call_second_button);
        mThirdButton = (Button) mView.findViewById(R.id.active_call_third_button);
        mForthButton = (Button) mView.findViewById(R.id.active_call_forth_button);
        mFifthButton = (Button) mView.findViewById(R.id.active_call_fifth_button);
        mSixthButton = (Button) mView.findViewById(R.id.active_call_sixth_button);
        mActiveCallStateBuilder = new ActiveCallStateBuilder(mFirstButton, mSecondButton, mThirdButton, mForthButton, mFifthButton, mSixthButton);

        Log.d("bindActiveLines", "ActiveCallViewHandler call bindActiveLines inflateView");
        bindActiveLines();
        mActiveCallKeypadView = ActiveCallKeypadView.inflate(mContext, mParent);
    }

    private boolean isShowCustomKey(CustomKey customKey) {
        if (customKey.isEnabled()) return true;
        return false;
    }

    /**
     * Passes true as the inflate flag when mViewNormal is absent and false otherwise, then copies
     * the old row's data into the new one.
     */
    private ActiveCallListItem reCreateTelcoItemView(ActiveCallListItem oView) {
        ActiveCallListItem rView;
        if (mViewNormal == null) {
            rView = ActiveCallListItem.inflate(mContext, mActiveCallListView, true);
        } else {
            rView = ActiveCallListItem.inflate(mContext, mActiveCallListView, false);
        }
        bindCopyCallItemData(oView, rView);
        return rView;
    }

    /**
     * Always inflates with the flag false before copying the old row's data.
     */
    private ActiveCallListItem reCreateVoipItemView(ActiveCallListItem oView) {
        ActiveCallListItem rView = ActiveCallListItem.inflate(mContext, mActiveCallListView, false);
        bindCopyCallItemData(oView, rView);
        return rView;
    }

    /**
     * Clears every child of the parent, including the keypad if it is attached.
     */
    private void removeView() {
        mParent.removeAllViews();
    }

    /**
     * Removes the keypad before adding it, because Android throws when a child that already has a
     * parent is added again.
     */
    public void addActiveCallKeypad() {
        mActiveCallKeypadView.initView();
        removeActiveCallKeypad();
        mParent.addView(mActiveCallKeypadView);
    }

    /**
     * Restores visibility and clears the temporary-hide flag. The rows are left as they are, with
     * no rebind.
     */
    public synchronized void backToView() {
        mParent.setVisibility(View.VISIBLE);
        mOtherView.setVisibility(View.GONE);
        mIsTemporaryHide = false;
    }

    public List<LineParty> getActiveCallListItems() {
        return mActiveCallListItems;
    }

    public Boolean getTemporaryHide() {
        return mIsTemporaryHide;
    }

    /**
     * Keeps the rows and mIsShowing as they are so that backToView can restore the screen. It only
     * swaps visibility and clears the keypad.
     */
    public void hideTemporary() {
        DialPadSingletonListener.getInstance().clearKeyPad();
        mParent.setVisibility(View.GONE);
        mOtherView.setVisibility(View.VISIBLE);
        mIsTemporaryHide = true;
        ActiveCallSingleton.getInstance().updateScreens(true);
    }

    /**
     * Runs on the main thread under the singleton's lock and acts only while showing. It clears
     * the rows, the map and the left-item reference, so the next showView inflates from scratch.
     */
    public void hideView() {
        Log.d("ActiveCallViewHandler", "Hide View");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ActiveCallSingleton.getInstance()) {
                    Log.d("ActiveCallViewHandler", "Hide View === begin");
                    ActiveCallSingleton.getInstance().updateScreens(false);
                    DialPadSingletonListener.getInstance().clearKeyPad();
                    if (mIsShowing) {
                        ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                        mParent.setVisibility(View.GONE);
                        mOtherView.setVisibility(View.VISIBLE);
                        removeView();
                        mIsTemporaryHide = false;
                        mParent.removeView(mActiveCallKeypadView);
                        mActiveCallListItemViews.clear();
                        mActiveCallListItemLeftView = null;
                        mIsShowing = false;
                        Log.d("ActiveCallViewHandler", "Hide View === done");
                    }
                }

            }
        });

    }

    public void removeActiveCallKeypad() {
        mParent.removeView(mActiveCallKeypadView);
    }

    /**
     * Stores the reference; showView and updateView read it when their posted work runs.
     */
    public void setActiveCallListItems(List<LineParty> lineParties) {
        mActiveCallListItems = lineParties;
    }

    public void setTemporaryHide(Boolean temporaryHide) {
        mIsTemporaryHide = temporaryHide;
    }

    /**
     * Runs on the main thread under the singleton's lock. It inflates when not yet showing and not
     * temporarily hidden; otherwise it only rebinds the rows.
     */
    public void showView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ActiveCallSingleton.getInstance()) {
                    Log.d("bindActiveLines", "ActiveCallViewHandler call bindActiveLines showView ==== begin");
                    if (!mIsShowing && !mIsTemporaryHide) {
                        mParent.setVisibility(View.VISIBLE);
                        mOtherView.setVisibility(View.GONE);
                        inflateView();
                        mIsShowing = true;
                    } else {
                        Log.d("bindActiveLines", "ActiveCallViewHandler call bindActiveLines showView");
                        bindActiveLines();
                    }
                    Log.d("bindActiveLines", "ActiveCallViewHandler call bindActiveLines showView ==== done");
                }

            }
        });

    }

    /**
     * Observer notifications are ignored; refreshes arrive through updateView and showView.
     */
    @Override
    public void update(Observable o, Object changeType) {

    }

    @Override
    public void updateSelectedActiveCall(LineParty line, Boolean forceUpdate) {
        if (mActiveCallListLeftView != null) {
            ConnectionSetting connectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
            if (connectionSetting != null && connectionSetting.getPhoneType() == PhoneType.Voip) {
                ActiveCallListItem leftItem;

                if (mActiveCallListItemLeftView != null) {
                    mActiveCallListLeftView.removeView(mActiveCallListItemLeftView);
                    leftItem = reCreateVoipItemView(mActiveCallListItemLeftView);
                    mActiveCallListItemViews.put(String.valueOf(leftItem.getLineParty().getId()), leftItem);
                    mActiveCallListView.addView(leftItem);
                }

                ActiveCallListItem rightItem = mActiveCallListItemViews.get(String.valueOf(line.getId()));
                if (rightItem != null) {
                    mActiveCallListView.removeView(rightItem);
                    leftItem = reCreateTelcoItemView(rightItem);
                    mActiveCallListItemLeftView = leftItem;
                    mActiveCallListItemViews.put(String.valueOf(line.getId()), leftItem);
                    mActiveCallListLeftView.addView(mActiveCallListItemLeftView);
                }
            }
        }

        // When the line is not the selected one and forceUpdate is false, nothing is refreshed.
        if (getSelectedActiveCallItem().getLineParty().getId() == line.getId() && !forceUpdate) {
            ActiveCallState state = mActiveCallStateBuilder.getState(line);
            state.setActiveCallListItem(mActiveCallListItemViews.get(String.valueOf(line.getId())));
            if (state != null) state.updateView();
        } else if (forceUpdate) {
            for (Map.Entry<String, ActiveCallListItem> entry : mActiveCallListItemViews.entrySet()) {
                if (!(entry.getValue().getLineParty().getId() == line.getId())) {
                    entry.getValue().setSelected(false);
                }
            }
            ActiveCallState state = mActiveCallStateBuilder.getState(line);
            state.setActiveCallListItem(mActiveCallListItemViews.get(String.valueOf(line.getId())));
            if (state != null) state.updateView();
        }
    }

    /**
     * While showing it rebinds the rows. Otherwise it hands each OFF_HOOK line to the singleton in
     * list order, so the last one wins.
     */
    public void updateView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActiveCallSingleton.getInstance().updateScreens(true);
                if (mIsShowing) {
                    Log.d("bindActiveLines", "ActiveCallViewHandler call bindActiveLines in updateView");
                    bindActiveLines();
                } else {
                    for (LineParty line : mActiveCallListItems) {
                        if (line.getStatus() == LinePartyStatus.OFF_HOOK) {
                            ActiveCallSingleton.getInstance().setLineParty(line);
                        }
                    }
                }
            }
        });
    }

}
