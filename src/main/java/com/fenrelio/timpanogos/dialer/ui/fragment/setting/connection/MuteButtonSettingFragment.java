/*
 * Edits how mute is controlled: either by custom commands (press and query commands plus active
 * and inactive status formats) or by a named microphone group. After the activity is created, it
 * reads a ConnectionSetting from the host activity's Bundle, or creates one, and fills the fields.
 * Text watchers then write every edit straight back into that ConnectionSetting and its
 * MuteCommand. The radio group switches which panel is visible and sets the uses-microphone-group
 * flag. The toolbar back button validates only the chosen mode. Valid input is handed back to the
 * activity before the fragment pops. Invalid input raises a warning dialog whose OK button also
 * hands the setting back and pops. The callbacks must run in order: onCreateView stores the root,
 * onViewCreated finds the radios, and onActivityCreated fills the view and then wires the
 * listeners.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.MuteCommand;
import com.fenrelio.timpanogos.dialer.ui.component.CustomAlertDialog;
import com.fenrelio.timpanogos.dialer.ui.component.CustomDialog;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;
import com.fenrelio.timpanogos.dialer.util.UIHelper;

public class MuteButtonSettingFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = MuteButtonSettingFragment.class.getSimpleName();

    private View m_rootView;
    private RadioGroup m_group;
    private RadioButton m_customRadio;
    private RadioButton m_groupRadio;

    private EditText m_pressCmd;
    private EditText m_queryCmd;

    private EditText m_activeStatus;
    private EditText m_inActiveStatus;

    private EditText m_muteGroup;

    /**
     * The MuteCommand being edited. Each text watcher sets it on m_connectionSetting again, so a
     * freshly created instance is attached as soon as the first edit happens.
     */
    private MuteCommand m_mute;
    private ConnectionSetting m_connectionSetting;

    /**
     * Full warning text built by validateInput and shown by onClick when validation fails.
     */
    StringBuilder m_deficientMsg= new StringBuilder();

    /**
     * The warning is assembled as this header, then m_mustFieldsMsg, then m_optionalFieldsMsg.
     * validateInput replaces all three with fresh builders each time it runs.
     */
    StringBuilder m_msgHeader= new StringBuilder();
    StringBuilder m_mustFieldsMsg= new StringBuilder();
    StringBuilder m_optionalFieldsMsg= new StringBuilder();

    /**
     * Needs m_customRadio and m_groupRadio from onViewCreated, and must run before
     * setupComponents.
     */
    private void fillDataToView(View viewRoot) {

        // The host activity must implement IConnectionSettingJar; otherwise this cast throws
        // ClassCastException.
        Bundle bundle = ((IConnectionSettingJar) getActivity()).getConnectionSetting();

        if (bundle != null) {
            m_connectionSetting = bundle.getParcelable(ConnectionSetting.TAG);
        }
        // Covers both a null Bundle and a Bundle without the parcel, so every later step has a
        // setting to work on.
        if (m_connectionSetting == null) {
            m_connectionSetting = new ConnectionSetting();
        }
        m_mute = m_connectionSetting.getMute();

        if(m_mute==null)
        {
            m_mute= new MuteCommand();
        }
        // The radio group listener is not registered yet, because setupComponents runs after this
        // method, so these programmatic checks fire no change callback.
        if(m_connectionSetting.usesMicrophoneGroup()==true)
        {
            m_customRadio.setChecked(false);
            m_customRadio.setSelected(false);
            m_groupRadio.setChecked(true);
            m_groupRadio.setSelected(true);
        }
        else{
            m_customRadio.setChecked(true);
            m_customRadio.setSelected(true);
            m_groupRadio.setChecked(false);
            m_groupRadio.setSelected(false);
        }
        m_pressCmd=(EditText)viewRoot.findViewById(R.id.connection_mute_cmd_press_field);
        // The text is set before the watcher is added, so loading stored values does not run the
        // watcher or rewrite the mute command.
        m_pressCmd.setText(m_mute.getPressCommand());
        UIHelper.highLightLabelOnFocusFor(viewRoot, m_pressCmd);
        m_pressCmd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                MuteButtonSettingFragment.this.m_mute.setPressCommand(s.toString());
                MuteButtonSettingFragment.this.m_connectionSetting.setMute(MuteButtonSettingFragment.this.m_mute);
            }
        });
        m_queryCmd=(EditText)viewRoot.findViewById(R.id.connection_mute_cmd_query_field);
        m_queryCmd.setText(m_mute.getQueryCommand());
        UIHelper.highLightLabelOnFocusFor(viewRoot, m_queryCmd);
        m_queryCmd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                MuteButtonSettingFragment.this.m_mute.setQueryCommand(s.toString());
                MuteButtonSettingFragment.this.m_connectionSetting.setMute(MuteButtonSettingFragment.this.m_mute);
            }
        });
        m_activeStatus=(EditText)viewRoot.findViewById(R.id.connection_mute_status_active_field);
        m_activeStatus.setText(m_mute.getActiveNotificationFormat());
        UIHelper.highLightLabelOnFocusFor(viewRoot, m_activeStatus);
        m_activeStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MuteButtonSettingFragment.this.m_mute.setActiveNotificationFormat(s.toString());
                MuteButtonSettingFragment.this.m_connectionSetting.setMute(MuteButtonSettingFragment.this.m_mute);
            }
        });
        m_inActiveStatus=(EditText)viewRoot.findViewById(R.id.connection_mute_down_status_inactive_field);
        m_inActiveStatus.setText(m_mute.getInactiveNotificationFormat());
        UIHelper.highLightLabelOnFocusFor(viewRoot, m_inActiveStatus);
        m_inActiveStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MuteButtonSettingFragment.this.m_mute.setInactiveNotificationFormat(s.toString());
                MuteButtonSettingFragment.this.m_connectionSetting.setMute(MuteButtonSettingFragment.this.m_mute);
            }
        });
        m_muteGroup=(EditText)viewRoot.findViewById(R.id.connection_mute_use_speaker_group_name_field);
        // The group name is stored on the ConnectionSetting itself, not on the MuteCommand.
        m_muteGroup.setText(m_connectionSetting.getMicrophoneGroupName());
        UIHelper.highLightLabelOnFocusFor(viewRoot, m_muteGroup);
        m_muteGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MuteButtonSettingFragment.this.m_connectionSetting.setMicrophoneGroupName(s.toString());
            }
        });

    }

    /**
     * Shows the panel that matches the radio state chosen by fillDataToView. It then registers the
     * change listener, so only later user changes update the setting and switch panels.
     */
    private void setupComponents(final View viewRoot, Bundle savedInstanceState) {
        if (m_customRadio.isChecked()==true)
        {
            showGroup(viewRoot, false);
        }
        else
        {
            showGroup(viewRoot, true);
        }
        m_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.connection_mute_using_group) {
                    // Null-checked because the listener only tests for the two known button ids.
                    // Other ids are ignored.
                    if(m_connectionSetting!=null)
                    {
                        m_connectionSetting.setUsesMicrophoneGroup(true);
                    }
                    showGroup(viewRoot, true);
                }
                else if(checkedId==R.id.connection_mute_using_custom) {
                    if(m_connectionSetting!=null)
                    {
                        m_connectionSetting.setUsesMicrophoneGroup(false);
                    }
                    showGroup(viewRoot, false);
                }
            }
        });
    }

    /**
     * When true, shows the microphone-group layout, hides the custom-command scroll view,
     * and darkens the group radio label while greying the custom one. False does the reverse. In
     * both cases the chosen mode is written to the setting if one is loaded.
     */
    private void showGroup(View viewRoot, boolean displayMicrophoneGroup) {
        if(displayMicrophoneGroup==true) {
            LinearLayout linearLayout=(LinearLayout)viewRoot.findViewById(R.id.connection_mute_use_microphone_group);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setVisibility(View.VISIBLE);

            ScrollView scrollView=(ScrollView)viewRoot.findViewById(R.id.connection_mute_custom_group);
            m_groupRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_900));
            m_customRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_grey_lighter_67_pct));

            scrollView.setVisibility(View.GONE);

            viewRoot.invalidate();
            if(m_connectionSetting!=null) {
                m_connectionSetting.setUsesMicrophoneGroup(true);
            }
        }
        else
        {
            LinearLayout linearLayout=(LinearLayout)viewRoot.findViewById(R.id.connection_mute_use_microphone_group);
            ScrollView scrollView=(ScrollView)viewRoot.findViewById(R.id.connection_mute_custom_group);
            scrollView.setVisibility(View.VISIBLE);
            m_groupRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_grey_lighter_67_pct));
            m_customRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_900));

            linearLayout.setVisibility(View.GONE);

            viewRoot.invalidate();
            if(m_connectionSetting!=null) {
                m_connectionSetting.setUsesMicrophoneGroup(false);
            }
        }
    }
    /**
     * Appends one message to m_mustFieldsMsg for each empty command field. Both fields are always
     * checked, so both messages can accumulate. There is no trim here, so a command made only of
     * spaces passes.
     */
    private boolean validateCommand(){
        boolean ret=true;
        if(m_pressCmd.getText().toString().isEmpty())
        {
            m_mustFieldsMsg.append(getResources().getString(R.string.msg_w_mute_press_cmd_insufficient));
            ret=false;
        }
        if(m_queryCmd.getText().toString().isEmpty())
        {
            m_mustFieldsMsg.append(getResources().getString(R.string.msg_w_mute_query_cmd_insufficient));
            ret=false;
        }
        return ret;
    }



    /**
     * Returns true when the selected mode has what it needs. When it returns false, m_deficientMsg
     * holds the text to show.
     */
    private boolean validateInput()
    {
        boolean ret=true;
        m_deficientMsg= new StringBuilder();
        m_msgHeader= new StringBuilder();
        m_mustFieldsMsg= new StringBuilder();
        m_optionalFieldsMsg= new StringBuilder();

        // In custom mode, validateCommand and validateStatus both always run, so every missing
        // field is listed at once. For example, an empty press command and an empty inactive
        // status give the header followed by those two messages in that order.
        if(m_customRadio.isChecked()==true)
        {
            if(!validateCommand())
            {
                ret=false;
            }

            if(!validateStatus())
            {
                ret=false;
            }
            if(ret==false)
            {
                m_msgHeader.setLength(0);
                m_msgHeader.append(getResources().getString(R.string.msg_w_mute_to_enable));
                m_deficientMsg.append(m_msgHeader.toString()).append(m_mustFieldsMsg.toString()).append(m_optionalFieldsMsg.toString());
            }
        }
        else{
            // Trimmed here, unlike the command checks, so a group name made only of spaces counts
            // as missing and produces a single message with no header.
            if(m_muteGroup.getText().toString().trim().isEmpty())
            {
                ret=false;
                m_deficientMsg.setLength(0);
                m_deficientMsg.append(getResources().getString(R.string.msg_w_mute_micro_group_insufficient));
            }
        }
        return ret;
    }

    /**
     * Same pattern as validateCommand, for the active and inactive status formats. It appends
     * after any command messages already in m_mustFieldsMsg.
     */
    private boolean validateStatus() {
        boolean ret=true;
        if (m_activeStatus.getText().toString().isEmpty()) {
            m_mustFieldsMsg.append(getResources().getString(R.string.msg_w_mute_active_status_insufficient));
            ret = false;
        }
        if (m_inActiveStatus.getText().toString().isEmpty()) {
            m_mustFieldsMsg.append(getResources().getString(R.string.msg_w_mute_inactive_status_insufficient));
            ret = false;
        }
        return ret;
    }

    /**
     * Shows or hides the back button and title together with the base action controls.
     */
    @Override
    public void displayActionControlView(boolean isShow) {
        super.displayActionControlView(isShow);
        displayNavigateBackButton(isShow);
        displayTittleControlView(isShow);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fillDataToView must come first: setupComponents reads the radio state it sets and
        // registers the listener only after that state is in place.
        fillDataToView(m_rootView);
        setupComponents(m_rootView, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled. It is wired to this listener in
        // setupNavigateBackButton.
        switch (v.getId()) {
            case R.id.sub_toolbar_nav_back:
                Log.d(TAG, "onClick >> backBtn clicked");
                if(!validateInput())
                {
                    // The dialog's OK button still returns the setting to the activity and pops
                    // the fragment, so leaving always happens, just after a warning.
                    showWarningDialog(m_deficientMsg.toString());
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(ConnectionSetting.TAG, m_connectionSetting);
                    // The "edit_mode" flag travels with the setting to the host activity in the
                    // same Bundle.
                    bundle.putBoolean("edit_mode", true);
                    ((IConnectionSettingJar) getActivity()).setConnectionSetting(bundle);

                    goBackFragment();
                }
                // Cleared after each click. validateInput also replaces it on its next run.
                m_mustFieldsMsg= new StringBuilder();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment name comes from the mute button string resource, set before any view exists.
        setFragmentName(getResources().getString(R.string.mute_button));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.fragment_content_settings_connection_mute_button, container, false);
        return m_rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionControlView();

        // Radio references are looked up here because fillDataToView and setupComponents, run
        // later from onActivityCreated, use them.
        m_group=(RadioGroup)view.findViewById(R.id.connection_mute_using_option);
        m_customRadio=(RadioButton)m_group.findViewById(R.id.connection_mute_using_custom);
        m_groupRadio=(RadioButton)m_group.findViewById(R.id.connection_mute_using_group);
    }

    @Override
    public void setupActionControlView() {
        super.setupActionControlView();
        displayActionControlView(true);
    }

    @Override
    public void setupNavigateBackButton() {
        super.setupNavigateBackButton();
        // m_toolbarNavBackBtn is the base class's toolbar back button. Routing it here makes
        // onClick run validation before leaving.
        m_toolbarNavBackBtn.setOnClickListener(this);
    }
    /**
     * Shows msg in a warning dialog titled with the upper-cased warning string. OK is its only
     * button.
     */
    void showWarningDialog(String msg) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext());
        customAlertDialog.setTitle(getResources().getString(R.string.warning).toUpperCase());
        customAlertDialog.setContent(msg);
        customAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new CustomDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After dismissing, sends the current setting back with edit_mode true and pops
                // the fragment, the same as the valid path in onClick.
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putParcelable(ConnectionSetting.TAG, m_connectionSetting);
                bundle.putBoolean("edit_mode", true);
                ((IConnectionSettingJar) getActivity()).setConnectionSetting(bundle);

                goBackFragment();
            }

            @Override
            public void onClick(View v) {
                // A click on the button view is forwarded to the DialogInterface handler with the
                // positive button id, so both click paths share one behavior.
                onClick(customAlertDialog, R.id.custom_dialog_positive_button);
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.create();
        customAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clears the optional-fields text when the dialog appears, so a later warning does
                // not repeat it.
                m_optionalFieldsMsg= new StringBuilder();
            }
        });
        customAlertDialog.show();
    }
}
