/*
 * Fills the password-protection page from the stored security settings and writes the page's state
 * back only when Save is tapped. The page's name is set in onCreate, before any view exists.
 * onViewCreated then builds the sub toolbar through setupActionControlView, which calls
 * displayActionControlView. After that it copies the stored switch state and password into the two
 * fields. The Save listener reads both fields at tap time, so nothing is stored until then.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings.SecuritySettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings.SecuritySettingsManager;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;
import com.fenrelio.timpanogos.dialer.util.UIHelper;

/**
 * Settings page for password protection: a switch and the password. Save stores both through
 * SecuritySettingsManager and goes back; while protection is on, the Settings tab asks for the
 * password.
 */
public class SecuritySettingFragment extends BaseSettingFragment {

    /**
     * Holds the protection switch; read only when Save is tapped.
     */
    private SwitchCompat m_passwordProtected;

    /**
     * Holds the password as typed.
     */
    private EditText m_password;

    /**
     * Shows the title, back and save controls whatever option is passed, after the base class has
     * applied option.
     */
    @Override
    public void displayActionControlView(boolean option) {
        super.displayActionControlView(option);
        displayTittleControlView(true);
        displayNavigateBackButton(true);
        displaySaveButton(true);
    }

    /**
     * The name is set here rather than in onCreateView, so it is ready before the sub toolbar is
     * built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentName(getResources().getString(R.string.scr_security));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_settings_security, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionControlView();

        // The fields are filled from the stored settings each time the view is created, so edits
        // left unsaved do not come back.
        SecuritySettings securitySettings = SecuritySettingsManager.getInstance().getSecuritySettings();
        m_passwordProtected = (SwitchCompat) view.findViewById(R.id.security_password_protected);
        m_passwordProtected.setChecked(securitySettings.isPasswordProtected());
        m_password = (EditText) view.findViewById(R.id.security_password_field);
        m_password.setText(securitySettings.getPassword());
        UIHelper.highLightLabelOnFocusFor(view, m_password);
    }

    @Override
    public void setupActionControlView() {
        super.setupActionControlView();
        displayActionControlView(true);
    }

    @Override
    public void setupSaveButton() {
        super.setupSaveButton();
        m_saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings are fetched again at tap time, and only the two values this page
                // owns are changed before they are passed back.
                SecuritySettings securitySettings = SecuritySettingsManager.getInstance().getSecuritySettings();
                securitySettings.setPasswordProtected(m_passwordProtected.isChecked());
                securitySettings.setPassword(m_password.getText().toString());
                SecuritySettingsManager.getInstance().updateSecuritySettings(securitySettings);
                goBackFragment();
            }
        });
    }
}
