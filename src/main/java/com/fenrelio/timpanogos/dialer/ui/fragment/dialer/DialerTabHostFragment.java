/*
 * Hosts the dialer screen: a tab host that switches between a dial pad tab and a SIP URI tab, and
 * a sub toolbar with redial and speed dial buttons. During onViewCreated the toolbar buttons are
 * bound first, then the tabs are built, then the dial pad layout is adjusted to the current
 * connection's phone type. The fragment registers with DialPadSingletonListener in onCreateView
 * and with ActiveCallSingleton's screen listeners, and removes both in onDestroyView. While
 * ActiveCallSingleton reports a temporary hide action (a transfer or new call started from an
 * active call), redial becomes Cancel and speed dial is hidden; Cancel undoes that action and goes
 * back to the previous view. The selected tab is saved under SUB_TAB and restored when the
 * fragment is recreated.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.dialer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SpeedDialManager;
import com.fenrelio.timpanogos.dialer.ui.IOnUILoadingCompletedListener;
import com.fenrelio.timpanogos.dialer.ui.component.CustomDialog;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.IActiveCallScreenUpdaterListener;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.RedialControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.SpeedDialControlView;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseFragment;

public class DialerTabHostFragment extends BaseFragment implements BaseFragment.SubToolbarAction, RedialControlView, SpeedDialControlView, IActiveCallScreenUpdaterListener, IDialPadListener, IOnUILoadingCompletedListener {
    public final static String TAG = DialerTabHostFragment.class.getSimpleName();
    /**
     * Each of these tags is used both as the tab spec tag and as the tag on that tab's indicator
     * view, so a click on an indicator can be turned back into the tab to show.
     */
    public final static String TAG_DIALPAD = "dialpad";
    public final static String TAG_SIPURI = "sipuri";
    /**
     * Bundle key for the selected tab's tag, written in onSaveInstanceState and read back in
     * onLoadingCompleted.
     */
    private static final String SUB_TAB = "SUBTAB";
    private View m_rootView;
    private Toolbar m_toolbar;
    private FragmentTabHost mTabHost;
    /**
     * Inflater kept from onCreateView so the speed dial click handler can inflate its dialog
     * layout later.
     */
    private LayoutInflater m_inflater;

    private Button m_redialBtn;
    private Button m_speedDialBtn;
    // default listener for redial btn
    private View.OnClickListener onClickListenerRedial;
    /**
     * Opens the speed dial dialog; it is rebuilt on each setupSpeedDialControlView call but
     * attached only when the button has no listener yet.
     */
    private View.OnClickListener m_onSpeedDialBtnClickListener;

    TabHost.OnTabChangeListener onTabChangedListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tag) {
            if (tag.equals(TAG_DIALPAD)) {

            } else if (tag.equals(TAG_SIPURI)) {

            }
        }
    };

    /**
     * Creates both tabs inside dialer_real_tab_content through the child fragment manager, selects
     * the dial pad, and replaces each indicator's click handling with one that hides the soft
     * keyboard first. The root view must contain dialer_tab_host.
     */
    private void setupTabHost(View rootView) {
        Log.d(TAG, "setup tab host ====== setupTabHost ");
        mTabHost = (FragmentTabHost) rootView.findViewById(R.id.dialer_tab_host);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.dialer_real_tab_content);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // dial pad tab
        View dialPadTab = layoutInflater.inflate(R.layout.tab_indicator_dialer_dialpad, null);
        // The indicator tag must match the tab spec tag used below, because the click handler
        // reads it back to choose which tab to show.
        dialPadTab.setTag(TAG_DIALPAD);

        // sip uri tab
        View sipUriTab = layoutInflater.inflate(R.layout.tab_indicator_dialer_sipuri, null);
        sipUriTab.setTag(TAG_SIPURI);
        Log.d(TAG, "setup tab host ====== setupTabHost ==== dialPad");
        mTabHost.addTab(mTabHost.newTabSpec(TAG_DIALPAD).setIndicator(dialPadTab), DialPadFragment.class, null);
        Log.d(TAG, "setup tab host ====== setupTabHost ===sipuri ");
        mTabHost.addTab(mTabHost.newTabSpec(TAG_SIPURI).setIndicator(sipUriTab), SipUriFragment.class, null);

        mTabHost.setOnTabChangedListener(onTabChangedListener);
        mTabHost.setCurrentTabByTag(TAG_DIALPAD);

        // Setting a click listener on each indicator overrides the tab widget's own click
        // handling, so clicks change tabs only through the delayed post below.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); ++i) {
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // current showed tag
                    final String currentSelectedTag = mTabHost.getCurrentTabTag();
                    // get the tag clicked
                    final String currentTag = (String) v.getTag();
                    Log.d(TAG, "currentSelectedTag: " + currentSelectedTag + " currentTag: " + currentTag);

                    // hide the soft keyboard before switching tabs
                    View currentFocusView = getActivity().getCurrentFocus();
                    if (currentFocusView != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
                    }
                    // switch to the clicked tab after a short delay
                    final Handler handler = new Handler();
                    // The tab change is posted 100 ms later rather than made inside the click, so
                    // it follows the keyboard hide request; the Handler uses the main looper
                    // because onClick runs on the UI thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTabHost.setCurrentTabByTag(currentTag);
                        }
                    }, 100);


                }
            });
        }


    }

    @Override
    public void displayActionControlView(boolean display) {
        m_toolbar = (Toolbar) getView().findViewById(R.id.dialer_sub_toolbar);

        displayRedialControlView(display);

        // Speed dial stays hidden whenever a temporary hide action is pending, even when display
        // is true, while redial follows display alone.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
            displaySpeedDialControlView(false);
        } else {
            displaySpeedDialControlView(display);
        }


    }

    @Override
    public void displayRedialControlView(boolean display) {
        if (display) {
            m_redialBtn.setVisibility(View.VISIBLE);
        } else {
            m_redialBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySpeedDialControlView(boolean display) {
        if (display) {
            m_speedDialBtn.setVisibility(View.VISIBLE);
        } else {
            m_speedDialBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a recreated fragment restores its tab; the restore is posted to the root view's
        // queue so it runs after this callback returns, when setupTabHost has already built the
        // tabs.
        if (savedInstanceState != null) {
            m_rootView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadingCompleted(savedInstanceState);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setFragmentName(this.getResources().getString(R.string.dialer));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "setup tab host ====== onCreate ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_inflater = inflater;
        m_rootView = inflater.inflate(R.layout.fragment_content_dialer_tabhost_layout, container, false);
        Log.d(TAG, "setup tab host ====== onCreateView");
        // Paired with the removal in onDestroyView; from here on the singleton may call
        // updateDialPad on this fragment.
        DialPadSingletonListener.getInstance().addDialPadHandler(DialerTabHostFragment.this);
        return m_rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from both singletons so neither calls back into a fragment whose views are
        // gone.
        DialPadSingletonListener.getInstance().removeDialPadHandler(DialerTabHostFragment.this);
        ActiveCallSingleton.getInstance().removeScreenListener(DialerTabHostFragment.this);
    }

    @Override
    public void onLoadingCompleted(Bundle savedInstance) {
        // Restores the tag saved by onSaveInstanceState, for example sipuri if the SIP URI tab was
        // showing.
        String currentTabTag = savedInstance.getString(SUB_TAB);
        mTabHost.setCurrentTabByTag(currentTabTag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mTabHost is null when state is saved before the view was created, and then no tag is
        // written.
        if (mTabHost != null) outState.putString(SUB_TAB, mTabHost.getCurrentTabTag());


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "setup tab host ====== onCreateView");
        // Order matters: setupActionControlView needs getView() and creates the buttons that
        // updateScreen changes, and the tab switch posted by updateDialPad uses the mTabHost built
        // by setupTabHost.
        setupActionControlView();
        setupTabHost(view);
        // setupActionControlView also registers this fragment; the listener set keeps it once.
        ActiveCallSingleton.getInstance().addScreenListener(DialerTabHostFragment.this);

        updateDialPad();
    }

    @Override
    public void setupActionControlView() {
        Log.d(TAG, "setup tab host ====== setupActionControlView");
        m_toolbar = (Toolbar) getView().findViewById(R.id.dialer_sub_toolbar);
        // The toolbar is looked up before this call because setupSpeedDialControlView reads
        // m_toolbar without finding it itself.
        setupRedialControlView();
        setupSpeedDialControlView();
        displayActionControlView(true);

        ActiveCallSingleton.getInstance().addScreenListener(DialerTabHostFragment.this);
        // Brings the buttons in line with the current active call state at once instead of waiting
        // for the next screen notification.
        updateScreen(ActiveCallSingleton.getInstance().isShowNonDefault());
    }

    @Override
    public void setupRedialControlView() {
        Log.d(TAG, "setup tab host ====== setupRedialControlView");
        m_toolbar = (Toolbar) getView().findViewById(R.id.dialer_sub_toolbar);
        m_redialBtn = (Button) m_toolbar.findViewById(R.id.dialer_sub_toolbar_redial);
        m_redialBtn.setFocusable(false);
        // default click listener for redial
        if (onClickListenerRedial == null) {
            onClickListenerRedial = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceCommunicatorMgmt.getInstance().redial();
                }
            };
        }
        // first time, select from dialer, or from active call.
        // this will be changed if listen to activecall screen notify change message.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
            m_redialBtn.setText(getResources().getString(R.string.cancel));
            // Cancel handler: restores the redial label, listener and speed dial button, then
            // undoes the pending action. The switch must read the action and the line party id
            // before the action is reset to None and the line party is cleared below; an action
            // with no case here only resets that state.
            m_redialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_redialBtn.setText(getResources().getString(R.string.redial));
                    m_redialBtn.setOnClickListener(onClickListenerRedial);
                    m_speedDialBtn.setVisibility(View.VISIBLE);
                    switch (ActiveCallSingleton.getInstance().getActiveCallTempHideAction()) {
                        case ActiveCAllTempHideActionAssistedTransfer:
                        case ActiveCallTempHideActionBlindTransfer:
                            DeviceCommunicatorMgmt.getInstance().cancelTransfer(ActiveCallSingleton.getInstance().getLineParty().getId());
                            break;
                        case ActiveCallTempHideActionNewCall:
                            DeviceCommunicatorMgmt.getInstance().endCall(ActiveCallSingleton.getInstance().getLineParty().getId());
                            break;
                    }
                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                    Log.d("backToView", "DialerTabHostFragment call backToView =======");
                    ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                    ActiveCallSingleton.getInstance().setLineParty(null);
                }
            });
        } else {
            m_redialBtn.setText(getResources().getString(R.string.redial));
            // Keeps any listener already attached to the button instead of replacing it.
            if (!m_redialBtn.hasOnClickListeners()) {
                m_redialBtn.setOnClickListener(onClickListenerRedial);
            }
        }
    }

    @Override
    public void setupSpeedDialControlView() {
        Log.d(TAG, "setup tab host ====== setupSpeedDialControlView");
        m_speedDialBtn = (Button) m_toolbar.findViewById(R.id.dialer_sub_toolbar_speed_dial);
        m_speedDialBtn.setFocusable(false);
        m_onSpeedDialBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its radio group are built anew on every click of the speed dial
                // button.
                View speedDialLayoutView = m_inflater.inflate(R.layout.dialog_dialer_speed_dial, null);
                RadioGroup speedDialGroup = (RadioGroup) speedDialLayoutView.findViewById(R.id.speed_dial_group);
                final CustomDialog customDialog = new CustomDialog(getContext());

                customDialog.setContentView(speedDialLayoutView);
                customDialog.setCancelable(true);
                customDialog.setTitle(getResources().getString(R.string.speed_dial));
                // set positive
                customDialog.setPositiveButton(getResources().getString(R.string.call).toUpperCase(), new CustomDialog.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Routes the button click into the DialogInterface callback with the
                        // positive button id, then closes the dialog.
                        onClick(customDialog, R.id.custom_dialog_positive_button);
                        customDialog.dismiss();
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RadioButton radioButton = (RadioButton) speedDialGroup.findViewById(speedDialGroup.getCheckedRadioButtonId());
                        // Speed dial slots are 1-based while radio positions are 0-based, so the
                        // third radio button (index 2) calls the number stored in slot 3.
                        int idx = speedDialGroup.indexOfChild(radioButton);
                        ContactNumber number = SpeedDialManager.getInstance().getContactNumberBySpeedDial(idx + 1);
                        // a blank speed dial entry issues no call
                        if (number != null) {
                            String callNumber = number.getNumber();
                            Log.i(TAG, "Making call to number " + callNumber);
                            DeviceCommunicatorMgmt.getInstance().call(callNumber);
                        }
                    }
                });
                customDialog.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(), new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick(customDialog, R.id.custom_dialog_negative_button);
                        customDialog.dismiss();
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });

                customDialog.show();

                // The Call button starts disabled and becomes enabled only when a slot that holds
                // a number is checked.
                customDialog.getButton(R.id.custom_dialog_positive_button).setEnabled(false);
                String none = getResources().getString(R.string.None);
                for (int i = 0; i < speedDialGroup.getChildCount(); ++i) {
                    RadioButton radioButton = (RadioButton) speedDialGroup.getChildAt(i);
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                buttonView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_900));
                                // A label containing the None text marks an empty slot, so
                                // checking it disables Call; checked items also get a darker text
                                // color than unchecked ones.
                                if (!buttonView.getText().toString().contains(none))
                                    customDialog.getButton(R.id.custom_dialog_positive_button).setEnabled(true);
                                else customDialog.getButton(R.id.custom_dialog_positive_button).setEnabled(false);
                            } else {

                                buttonView.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_grey_lighter_67_pct));
                            }
                        }
                    });
                    // Each label is the 1-based slot followed by its number, for example "2 - "
                    // plus the stored number for the second button, or the None text when that
                    // slot is empty; the enable check above depends on this text.
                    ContactNumber number = SpeedDialManager.getInstance().getContactNumberBySpeedDial(i + 1);
                    if (number != null) {
                        radioButton.setText(String.format("%s - %s", i + 1, number.getNumber()));
                    } else {
                        radioButton.setText(String.format("%s - %s", i + 1, none));
                    }
                }

            }
        };

        // While a hide action is pending the button is hidden and no listener is attached to it.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
            m_speedDialBtn.setVisibility(View.GONE);
        } else {
            m_speedDialBtn.setVisibility(View.VISIBLE);

            if (!m_speedDialBtn.hasOnClickListeners()) {
                m_speedDialBtn.setOnClickListener(m_onSpeedDialBtnClickListener);
            }
        }
    }


    @Override
    public void updateDialPad() {
        // Does nothing until a connection setting exists and the view has been created, since the
        // singleton may call this outside the view's lifetime.
        ConnectionSetting currentConnectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
        if (currentConnectionSetting == null) return;
        if (m_rootView == null) return;

        TabWidget tabWidget = (TabWidget) m_rootView.findViewById(android.R.id.tabs);
        View controlPadBtns = m_rootView.findViewById(R.id.dialer_dial_pad_call_and_custom_btn_group_land);
        // For a Telco phone the dial pad tab is forced (posted so it runs after this pass) and the
        // tab strip is hidden, leaving the SIP URI tab unreachable; the control group's bottom
        // padding then becomes the main tab widget height instead of the action button group
        // padding.
        if (currentConnectionSetting.getPhoneType() == PhoneType.Telco) {
            m_rootView.post(new Runnable() {
                @Override
                public void run() {
                    mTabHost.setCurrentTabByTag(TAG_DIALPAD);
                }
            });
            tabWidget.setVisibility(View.GONE);
            // The control button group is missing from some layouts, so padding is applied only
            // when it is found; its top padding is always the sub toolbar height.
            if (controlPadBtns != null) {
                int mainTabHeight = (int) getResources().getDimension(R.dimen.main_tab_widget_height);
                controlPadBtns.setPadding(0, (int) getResources().getDimension(R.dimen.sub_toolbar_height), 0, mainTabHeight);
            }
        } else {
            tabWidget.setVisibility(View.VISIBLE);
            if (controlPadBtns != null) {
                int bottomPadding = (int) getResources().getDimension(R.dimen.padding_dialer_action_button_group_left);
                controlPadBtns.setPadding(0, (int) getResources().getDimension(R.dimen.sub_toolbar_height), 0, bottomPadding);
            }
        }
    }

    @Override
    public void updateScreen(Boolean isShowNonDefault) {
        Log.d(TAG, "setup tab host ======hhhh==== updateScreen == " + isShowNonDefault);
        // A non-default screen with a pending hide action switches the buttons to Cancel mode,
        // with the same cancel steps as in setupRedialControlView; a non-default screen with no
        // pending action leaves the buttons as they are, and any other case restores the default
        // redial and speed dial state.
        if (isShowNonDefault) {
            if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                m_speedDialBtn.setVisibility(View.GONE);
                m_redialBtn.setText(getResources().getString(R.string.cancel));
                m_redialBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_redialBtn.setText(getResources().getString(R.string.redial));
                        m_redialBtn.setOnClickListener(onClickListenerRedial);
                        m_speedDialBtn.setVisibility(View.VISIBLE);

                        switch (ActiveCallSingleton.getInstance().getActiveCallTempHideAction()) {
                            case ActiveCAllTempHideActionAssistedTransfer:
                            case ActiveCallTempHideActionBlindTransfer:
                                DeviceCommunicatorMgmt.getInstance().cancelTransfer(ActiveCallSingleton.getInstance().getLineParty().getId());
                                break;
                            case ActiveCallTempHideActionNewCall:
                                DeviceCommunicatorMgmt.getInstance().endCall(ActiveCallSingleton.getInstance().getLineParty().getId());
                                break;
                        }
                        ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                        Log.d("backToView", "DialerTabHostFragment updateScreen call backToView =======");
                        ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                        ActiveCallSingleton.getInstance().setLineParty(null);
                    }
                });
            }
        } else {
            m_speedDialBtn.setVisibility(View.VISIBLE);
            m_redialBtn.setText(getResources().getString(R.string.redial));
            m_redialBtn.setOnClickListener(onClickListenerRedial);
        }
    }
}
