/*
 * Edits the volume and slider part of a connection setting. When the view is created it binds the
 * widgets and wires a radio group that switches between a speaker-group section and a
 * custom-command section. It then copies the ConnectionSetting held by the host activity into the
 * fields. The host activity must implement IConnectionSettingJar, which both supplies and receives
 * the setting as a Bundle. Pressing back runs validateInput: valid input is packed by
 * packageParcel, handed to the activity and the fragment leaves, while invalid input opens a
 * warning dialog whose OK button saves and leaves anyway.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.VolumeCommand;
import com.fenrelio.timpanogos.dialer.ui.component.CustomAlertDialog;
import com.fenrelio.timpanogos.dialer.ui.component.CustomDialog;
import com.fenrelio.timpanogos.dialer.ui.component.VolumeViewSetting;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;
import com.fenrelio.timpanogos.dialer.util.UIHelper;

public class VolumeSliderSettingFragment extends BaseSettingFragment {

    private static final String TAG = VolumeSliderSettingFragment.class.getSimpleName();

    /**
     * The setting being edited. fillDataToView takes it from the activity bundle, or packageParcel
     * creates it when none was supplied. It is changed in place before being put into the outgoing
     * Bundle.
     */
    private ConnectionSetting m_connectionSetting;
    private VolumeViewSetting m_volumeDownView;
    private VolumeViewSetting m_volumeUpView;
    private EditText m_volumeGroupName;
    private EditText m_notification;
    private EditText m_queryCmd;
    private EditText m_sliderPressCmd;
    private EditText m_sliderReleaseCmd;
    private EditText m_sliderMaxValue;
    private EditText m_sliderMinValue;
    /**
     * Text for the warning dialog. validateInput gives all four fresh builders on every call, so
     * no text carries over between back presses. m_mustFieldsMsg collects notes about missing
     * min/max values, and m_optionalFieldsMsg the note that no command was given.
     */
    StringBuilder m_deficientMsg = new StringBuilder();
    StringBuilder m_msgHeader = new StringBuilder();
    StringBuilder m_mustFieldsMsg = new StringBuilder();
    StringBuilder m_optionalFieldsMsg = new StringBuilder();

    private RadioButton m_customRadio;
    private RadioButton m_speakerRadio;
    private TextView m_toolbarName;

    /**
     * Copies the stored setting into the widgets, so it needs the fields bound in setupComponents
     * first. If the activity gives no bundle and nothing was loaded before, it returns early and
     * the layout defaults stay; packageParcel then builds a new setting. Checking a radio button
     * inside the group fires the group listener registered in setupComponents, so the visible
     * section follows the stored choice.
     */
    private void fillDataToView(View view) {
        // The cast throws ClassCastException if the host activity does not implement
        // IConnectionSettingJar.
        Bundle bundle = (((IConnectionSettingJar) getActivity()).getConnectionSetting());
        if (bundle != null) {
            m_connectionSetting = bundle.getParcelable(ConnectionSetting.TAG);
        }

        if (m_connectionSetting == null) {
            return;
        }
        // setSelected is called alongside setChecked so both states match on each of the two
        // buttons.
        if (m_connectionSetting.usesSpeakerGroup()) {
            m_customRadio.setChecked(false);
            m_customRadio.setSelected(false);
            m_speakerRadio.setChecked(true);
            m_speakerRadio.setSelected(true);
        } else {
            m_customRadio.setChecked(true);
            m_customRadio.setSelected(true);
            m_speakerRadio.setChecked(false);
            m_speakerRadio.setSelected(false);
        }

        m_volumeGroupName.setText(m_connectionSetting.getSpeakerGroupName());
        VolumeCommand volumeDown = m_connectionSetting.getVolumeDown();
        m_volumeDownView.setVolumeCommand(volumeDown);
        VolumeCommand volumeUp = m_connectionSetting.getVolumeUp();
        m_volumeUpView.setVolumeCommand(volumeUp);
        m_notification.setText(m_connectionSetting.getNotificationFormat());
        m_queryCmd.setText(m_connectionSetting.getVolumeQueryCmd());
        m_sliderPressCmd.setText(m_connectionSetting.getSliderPressedCommand());
        m_sliderReleaseCmd.setText(m_connectionSetting.getSliderReleasedCommand());
        m_sliderMaxValue.setText(m_connectionSetting.getVolumeMaxValueCmd());
        m_sliderMinValue.setText(m_connectionSetting.getVolumeMinValueCmd());
    }

    /**
     * Writes the widget values into m_connectionSetting and wraps it in a new Bundle under
     * ConnectionSetting.TAG, with "edit_mode" set to true. The speaker group name is saved only in
     * speaker mode, and the min/max value commands only in custom mode. For those fields the
     * setting keeps whatever it held before.
     */
    private Bundle packageParcel() {
        Bundle b = new Bundle();
        if (m_connectionSetting == null) {
            m_connectionSetting = new ConnectionSetting();
        }

        //Set values
        if (m_customRadio.isChecked()) {
            m_connectionSetting.setUsesSpeakerGroup(false);
        } else {
            m_connectionSetting.setUsesSpeakerGroup(true);
            m_connectionSetting.setSpeakerGroupName(m_volumeGroupName.getText().toString());
        }

        // Volume down/up, notification, query and slider press/release commands are written in
        // both modes.
        m_connectionSetting.setVolumeDown(m_volumeDownView.getVolumeCommand());
        m_connectionSetting.setVolumeUp(m_volumeUpView.getVolumeCommand());
        m_connectionSetting.setNotificationFormat(m_notification.getText().toString());
        m_connectionSetting.setVolumeQueryCmd(m_queryCmd.getText().toString());
        m_connectionSetting.setSliderPressedCommand(m_sliderPressCmd.getText().toString());
        m_connectionSetting.setSliderReleasedCommand(m_sliderReleaseCmd.getText().toString());

        if (m_customRadio.isChecked()) {
            m_connectionSetting.setVolumeMaxValueCmd(m_sliderMaxValue.getText().toString());
            m_connectionSetting.setVolumeMinValueCmd(m_sliderMinValue.getText().toString());
        }

        b.putParcelable(ConnectionSetting.TAG, m_connectionSetting);
        b.putBoolean("edit_mode", true);

        return b;
    }

    /**
     * Binds the widgets and hooks label highlighting to each text field. It then shows the section
     * matching the layout's initial radio state and registers the listener that swaps sections
     * when the choice changes. The view is final so the anonymous listener can pass it to
     * showGroup.
     */
    private void setupComponents(final View view, Bundle savedInstanceState) {
        RadioGroup group = (RadioGroup) view.findViewById(R.id.connection_volume_using_option);
        m_speakerRadio = (RadioButton) group.findViewById(R.id.connection_volume_using_speaker);
        m_customRadio = (RadioButton) group.findViewById(R.id.connection_volume_using_custom);

        m_volumeDownView = (VolumeViewSetting) view.findViewById(R.id.connection_volume_down_view);
        m_volumeUpView = (VolumeViewSetting) view.findViewById(R.id.connection_volume_up_view);

        m_volumeGroupName = (EditText) view.findViewById(R.id
                .connection_volume_use_speaker_group_name_field);
        //handle label highlight
        UIHelper.highLightLabelOnFocusFor(view, m_volumeGroupName);

        m_notification = (EditText) view.findViewById(R.id.connection_volume_pos_notification_field);
        //handle label highlight
        UIHelper.highLightLabelOnFocusFor(view, m_notification);

        m_queryCmd = (EditText) view.findViewById(R.id.connection_volume_pos_query_cmd_field);
        //handle label highlight
        UIHelper.highLightLabelOnFocusFor(view, m_queryCmd);

        m_sliderPressCmd = (EditText) view.findViewById(R.id.connection_volume_slider_press_cmd_field);
        //handle label highlight
        UIHelper.highLightLabelOnFocusFor(view, m_sliderPressCmd);

        m_sliderReleaseCmd = (EditText) view.findViewById(R.id
                .connection_volume_slider_release_cmd_field);
        //handle label highlight
        UIHelper.highLightLabelOnFocusFor(view, m_sliderReleaseCmd);

        m_sliderMaxValue = (EditText) view.findViewById(R.id.connection_volume_pos_max_val_field);
        //handle label highlight
        UIHelper.highLightLabelOnFocusFor(view, m_sliderMaxValue);

        m_sliderMinValue = (EditText) view.findViewById(R.id.connection_volume_pos_min_val_field);
        // handle label highlight
        UIHelper.highLightLabelOnFocusFor(view, m_sliderMinValue);


        //Make sure to display the appropriate option settings
        if (m_customRadio.isChecked()) {
            showGroup(view, false);
        } else {
            showGroup(view, true);
        }

        //Handle input choice
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, such as -1 when the group is cleared, leaves both sections
                // as they are.
                if (checkedId == R.id.connection_volume_using_speaker) {
                    showGroup(view, true);
                } else if (checkedId == R.id.connection_volume_using_custom) {
                    showGroup(view, false);
                }
            }
        });


    }

    /**
     * Shows exactly one of the two sections and dims the label of the unchosen radio. true shows
     * the speaker group name area and hides the custom controls; false does the reverse. Both
     * branches call getContext(), so this needs the fragment to be attached.
     */
    private void showGroup(final View view, boolean displaySpeakerGroup) {
        if (displaySpeakerGroup) {
            LinearLayout gp = (LinearLayout) view.findViewById(R.id
                    .connection_volume_use_speaker_group_place);
            gp.setVisibility(View.VISIBLE);
            m_speakerRadio.setTextColor(ContextCompat.getColor(this.getContext(), R.color
                    .md_blue_grey_900));
            m_customRadio.setTextColor(ContextCompat.getColor(this.getContext(), R.color
                    .custom_grey_lighter_67_pct));

            gp = (LinearLayout) view.findViewById(R.id.connection_volume_use_custom_control_group);
            gp.setVisibility(View.GONE);

            view.invalidate();
        } else {
            LinearLayout gp = (LinearLayout) view.findViewById(R.id
                    .connection_volume_use_speaker_group_place);
            gp.setVisibility(View.GONE);

            gp = (LinearLayout) view.findViewById(R.id.connection_volume_use_custom_control_group);
            gp.setVisibility(View.VISIBLE);
            m_speakerRadio.setTextColor(ContextCompat.getColor(this.getContext(), R.color
                    .custom_grey_lighter_67_pct));
            m_customRadio.setTextColor(ContextCompat.getColor(this.getContext(), R.color
                    .md_blue_grey_900));

            view.invalidate();
        }
    }

    /**
     * Returns false when input is incomplete and leaves the dialog text in m_deficientMsg. Custom
     * mode needs both min and max values and at least one of the slider press, volume down and
     * volume up commands. Speaker mode needs a non-blank group name. Example: custom mode with min
     * filled, max empty and no commands fails both checks, and the message ends up as header, max
     * note, conjunction, optional-deficient text and required-values note.
     */
    private boolean validateInput() {
        boolean isInputValid = true;

        m_deficientMsg = new StringBuilder();
        m_msgHeader = new StringBuilder();
        m_mustFieldsMsg = new StringBuilder();
        m_optionalFieldsMsg = new StringBuilder();

        if (m_customRadio.isChecked()) {

            boolean areRequiredFieldsFilled = true;
            boolean areMinMaxFieldsFilled = true;

            // m_optionalFieldsMsg is still empty here because validateRequiredValues has not run
            // yet, so this message holds only the header and the min/max note.
            if (!validateSliderMinMaxValues()) {
                isInputValid = false;
                areMinMaxFieldsFilled = false;
                m_msgHeader.setLength(0);
                m_msgHeader.append(getResources().getString(R.string.msg_w_volume_to_enable));
                m_deficientMsg.append(m_msgHeader.toString()).append(m_mustFieldsMsg.toString())
                        .append(m_optionalFieldsMsg.toString());
            }

            //either slider Press Command, VolumeDownCommand or VolumeUpCommand.
            if (!validateRequiredValues()) {
                // If this check fails on its own, the message is the header, an empty must-fields
                // part, the optional-deficient text and the required-values note.
                m_msgHeader.setLength(0);
                m_msgHeader.append(getResources().getString(R.string.msg_w_volume_to_enable));
                isInputValid = false;
                areRequiredFieldsFilled = false;
                m_deficientMsg.append(m_msgHeader.toString()).append(m_mustFieldsMsg.toString())
                        .append(getResources().getString(R.string.msg_w_volume_optional_deficient))
                        .append(m_optionalFieldsMsg.toString());
            }

            // When both checks failed, the two appends above would repeat the header. The text is
            // therefore cleared and rebuilt once, with the conjunction string joining the two
            // parts.
            if (!areMinMaxFieldsFilled && !areRequiredFieldsFilled) {
                //clear and reset proper message
                m_deficientMsg.setLength(0);
                m_deficientMsg.append(m_msgHeader.toString()).append(m_mustFieldsMsg.toString())
                        .
                                append(getResources().getString(R.string.msg_w_volume_conjunction))
                        .append(getResources().getString(R.string.msg_w_volume_optional_deficient))
                        .
                                append(m_optionalFieldsMsg.toString());
            }


        } else {
            // trim() makes a whitespace-only name count as empty.
            if (m_volumeGroupName.getText().toString().trim().isEmpty()) {
                //Group Name should not be empty
                m_deficientMsg.setLength(0);
                m_deficientMsg.append(getResources().getString(R.string.msg_w_volume_speaker_name_group));
                isInputValid = false;
            }
        }

        return isInputValid;
    }

    /**
     * Fails only when all three checks are false. Because && stops at the first false operand, a
     * filled slider press command skips the volume down and up checks. On failure the
     * required-values note is appended to m_optionalFieldsMsg.
     */
    private boolean validateRequiredValues() {
        boolean isValid = true;

        //either slider Press Command, VolumeDownCommand or VolumeUpCommand.
        if (!validateSliderPressCommand() && !validateVolumeDownInfo() && !validateVolumeUpInfo
                ()) {
            isValid = false;
            m_optionalFieldsMsg.append(getResources().getString(R.string
                    .msg_w_volume_required_values_deficient));
        }

        return isValid;
    }

    /**
     * Checks that both slider bounds are non-blank after trimming and appends a note to
     * m_mustFieldsMsg for each missing one. The local flags record which bound is missing so the
     * case where both are missing can use different wording.
     */
    private boolean validateSliderMinMaxValues() {
        boolean isValid = true;
        boolean isSliderMinValueFilled = true;
        boolean isSliderMaxValueFilled = true;

        if (m_sliderMinValue.getText().toString().trim().isEmpty()) {
            //Show message display that min value is required
            m_mustFieldsMsg.append(getResources().getString(R.string.msg_w_volume_min_deficient));
            isValid = false;
            isSliderMinValueFilled = false;

        }

        if (m_sliderMaxValue.getText().toString().trim().isEmpty()) {
            //Show message display that max value is required
            isValid = false;
            m_mustFieldsMsg.append(getResources().getString(R.string.msg_w_volume_max_deficient));
            isSliderMaxValueFilled = false;
        }

        // Both bounds are empty: replace() writes the combined min/max message over the note text
        // built above.
        if (!isSliderMinValueFilled && !isSliderMaxValueFilled) {
            //clear and reset proper message
            m_mustFieldsMsg.replace(0, m_mustFieldsMsg.length(), getResources().getString(R
                    .string.msg_w_volume_min_max_deficient));
        }

        return isValid;
    }

    private boolean validateSliderPressCommand() {
        return !m_sliderPressCmd.getText().toString().trim().isEmpty();
    }

    /**
     * Volume down counts as given when either its press or its release command is non-blank;
     * validateVolumeUpInfo applies the same rule to volume up.
     */
    private boolean validateVolumeDownInfo() {
        return !m_volumeDownView.getVolumeCommand().getPressCmd().trim().isEmpty() ||
                !m_volumeDownView.getVolumeCommand().getReleaseCmd().trim().isEmpty();
    }

    private boolean validateVolumeUpInfo() {
        return !m_volumeUpView.getVolumeCommand().getPressCmd().trim().isEmpty() ||
                !m_volumeUpView.getVolumeCommand().getReleaseCmd().trim().isEmpty();
    }

    /**
     * Shows or hides the back button and the title together with the base control view.
     */
    @Override
    public void displayActionControlView(boolean display) {
        super.displayActionControlView(display);
        displayNavigateBackButton(display);
        displayTittleControlView(display);
    }

    @Override
    public void displayTittleControlView(boolean display) {
        if (display) {
            m_toolbarName.setVisibility(View.VISIBLE);
        } else {
            m_toolbarName.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the name that setupTittleControlView shows as the toolbar title.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setFragmentName(getResources().getString(R.string.volume_slider));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container (false), as Fragment.onCreateView requires;
        // the framework adds the view itself.
        return inflater.inflate(R.layout.fragment_content_settings_connection_volume_slider,
                container, false);
    }

    /**
     * Order matters: toolbar first, then widget binding, then loading the stored setting into
     * those widgets.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionControlView();
        RadioGroup speakerGroupSetting = (RadioGroup) view.findViewById(R.id
                .connection_volume_using_option);
        m_customRadio = (RadioButton) speakerGroupSetting.findViewById(R.id
                .connection_volume_using_custom);
        m_speakerRadio = (RadioButton) speakerGroupSetting.findViewById(R.id
                .connection_volume_using_speaker);

        setupComponents(view, savedInstanceState);
        fillDataToView(view);
    }

    @Override
    public void setupActionControlView() {
        super.setupActionControlView();
        displayActionControlView(true);
    }

    @Override
    public void setupNavigateBackButton() {
        super.setupNavigateBackButton();
        // Saving happens only on back navigation. Valid input is packed, handed to the activity
        // and the fragment pops. Invalid input shows the warning and returns; the dialog's OK
        // button then does the saving.
        m_toolbarNavBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick >> backBtn clicked");

                // validateInput rebuilds m_deficientMsg, so the dialog always reflects this press.
                if (!validateInput()) {
                    showWarningDialog(m_deficientMsg.toString());
                    return;
                }

                Bundle b = packageParcel();
                ((IConnectionSettingJar) getActivity()).setConnectionSetting(b);
                goBackFragment();
            }
        });
        m_optionalFieldsMsg = new StringBuilder();
    }

    @Override
    public void setupTittleControlView() {
        // m_toolbar comes from the base class; the title view is looked up inside it and shows the
        // name set in onAttach.
        m_toolbarName = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_fragment_tittle);
        m_toolbarName.setText(getFragmentName());
    }

    /**
     * Shows the message with a single OK button. OK does not return the user to editing. It packs
     * the current values, hands them to the activity and leaves the fragment, so incomplete input
     * is still saved after the warning.
     */
    void showWarningDialog(String message) {
        CustomAlertDialog warningDialog = new CustomAlertDialog(getContext());
        warningDialog.setTitle(getResources().getString(R.string.warning).toUpperCase());
        warningDialog.setContent(message);
        warningDialog.setPositiveButton(getResources().getString(R.string.ok), new CustomDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Bundle b = packageParcel();
                ((IConnectionSettingJar) getActivity()).setConnectionSetting(b);
                goBackFragment();
                m_optionalFieldsMsg = new StringBuilder();
            }


            @Override
            public void onClick(View v) {
                // The View-based click forwards to the DialogInterface variant with the positive
                // button id, so both paths save and leave the same way.
                onClick(warningDialog, R.id.custom_dialog_positive_button);
                warningDialog.dismiss();
            }
        });
        warningDialog.create();

        // Clearing m_optionalFieldsMsg on show does not change the text shown, which was already
        // passed to setContent as a String.
        warningDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                m_optionalFieldsMsg = new StringBuilder();
            }
        });

        warningDialog.show();

    }
}
