package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.UsbSerialMgmtSignleton;
import com.fenrelio.timpanogos.dialer.ui.component.Segment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;
import com.fenrelio.timpanogos.dialer.util.UIHelper;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.List;

/**
 * <p>
 * Fragment for settings connection info for Telnet or Serial connection
 * activities must implement IConnectionSettingJar interface when using current fragment
 */

public class ConnectionInfoSettingFragment extends BaseSettingFragment {
    private static final String TAG = ConnectionInfoSettingFragment.class.getSimpleName();

    // connection name edit text
    private EditText m_connName;
    // connection type segment widget
    private Segment m_connType;
    // ip address edit text field
    private EditText m_telnetIp;
    // port selection spinner
    private AppCompatSpinner m_serialPort;
    //user name edit text field
    private EditText m_userName;
    //password edit text field
    private EditText m_password;
    //phone type edit text field
    private Segment m_phoneType;
    // end point radio button
    private RadioButton m_radioEndPoint;
    // label radio button
    private RadioButton m_radioLabel;
    // end point or label toggle button group
    private RadioGroup m_endPointOrLabel;
    // end point edit text field
    private EditText m_connEndPoint;
    // label edit text field
    private EditText m_connLabel;
    // auto connect switch
    private SwitchCompat m_connectOnStartup;
    //telnet group
    private ViewGroup m_telnetGroup;
    //serial group
    private ViewGroup m_serialGroup;
    // holder for connection setting
    private ConnectionSetting m_cs;

    /**
     * packaging connection setting info
     * @return bundle with connection setting info
     */
    private Bundle packageParcel(){
        // Writes the edited field values into the shared setting object and wraps it with an
        // edit_mode flag for the activity.
        Bundle packPars = new Bundle();
        //set value
        m_cs.setRoomName(m_connName.getText().toString());
        m_cs.setIp(m_telnetIp.getText().toString());
        m_cs.setUserName(m_userName.getText().toString());
        m_cs.setPassword(m_password.getText().toString());
        // Any phone type text other than the Voip name, compared without case, is stored as Telco.
        if(m_phoneType.getTextValue().equalsIgnoreCase(PhoneType.Voip.toString())){
            m_cs.setPhoneType(PhoneType.Voip);
        }else {
            m_cs.setPhoneType(PhoneType.Telco);
        }
        // Only the field matching the current end point or label choice is copied back; the other
        // keeps its earlier value.
        if(m_cs.isEPN()){
            m_cs.setTelcoVoIPEPN(m_connEndPoint.getText().toString());
        }else {
            m_cs.setLabel(m_connLabel.getText().toString());
        }
        m_cs.setAutoConnect(m_connectOnStartup.isChecked());
        //put into bundle
        packPars.putParcelable(ConnectionSetting.TAG, m_cs);
        // The edit_mode flag is always true here, since this bundle only comes from the edit
        // screen.
        packPars.putBoolean("edit_mode", true);
        return packPars;
    }

    /**
     * display telnet group or serial group
     * @param status true display telnet group false display serial group
     */
    private void showTelnetGroup(boolean status){
        // Exactly one of the two groups is visible at a time; the other is GONE so it takes no
        // layout space.
        if(status){
            m_telnetGroup.setVisibility(View.VISIBLE);
            m_serialGroup.setVisibility(View.GONE);
        }else {
            m_telnetGroup.setVisibility(View.GONE);
            m_serialGroup.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void displayActionControlView(boolean option) {
        super.displayActionControlView(option);
        displayNavigateBackButton(option);
        displayTittleControlView(option);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentName(getResources().getString(R.string.connection_info));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_settings_connection_info_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get telnet viewGroup
        m_telnetGroup = (ViewGroup) view.findViewById(R.id.conn_info_conn_group_telnet);
        //get serial viewGroup
        m_serialGroup = (ViewGroup) view.findViewById(R.id.conn_info_conn_group_serial);
        //get connection name edit text
        m_connName = (EditText) view.findViewById(R.id.conn_info_conn_name_field);
        //high light label if connection name focus
        UIHelper.highLightLabelOnFocusFor(view, m_connName);
        // get connection type segment
        m_connType = (Segment) view.findViewById(R.id.conn_info_conn_type_field);
        //high light label if connection type segment focus
        UIHelper.highLightLabelOnFocusFor(view, m_connType);
        // set listener on value change event handle both selection change and value setting
        m_connType.setOnValueChangedListener(new Segment.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                Log.d(TAG, "onValueChanged connection Type = " + m_connType.getTextValue());
                // The listener can fire from setValue calls before the setting object is loaded,
                // so a null setting is skipped.
                if (m_cs != null) {
                    // Any value other than the telnet string selects Serial, so the segment is
                    // assumed to have only these two options.
                    if(m_connType.getTextValue().equalsIgnoreCase(getResources().getString(R.string.telnet))){
                        m_cs.setConnectionType(ConnectionType.Telnet);
                        showTelnetGroup(true);
                    }else {
                        m_cs.setConnectionType(ConnectionType.Serial);
                        showTelnetGroup(false);
                    }
                }
            }
        });
        // get telnet ip address field
        m_telnetIp = (EditText) view.findViewById(R.id.conn_info_telnet_ip_field);
        //high light label if telnet ip field focus
        UIHelper.highLightLabelOnFocusFor(view, m_telnetIp);
        // get serial port spinner field
        m_serialPort = (AppCompatSpinner) view.findViewById(R.id.conn_info_conn_serial_port);
        //hight light port lable if spinner focus
        UIHelper.highLightLabelOnFocusFor(view, m_serialPort);
        // get telnet user name edit text
        m_userName = (EditText) view.findViewById(R.id.conn_info_telnet_username_field);
        //higt light label if user name focus
        UIHelper.highLightLabelOnFocusFor(view, m_userName);
        // get telnet password edit text
        m_password = (EditText) view.findViewById(R.id.conn_info_telnet_password_field);
        //higt light label if password focus
        UIHelper.highLightLabelOnFocusFor(view, m_password);
        // get phone type segment control
        m_phoneType = (Segment) view.findViewById(R.id.conn_info_phone_type_field);
        //higt light label if phone type focus
        UIHelper.highLightLabelOnFocusFor(view, m_phoneType);
        //set listener on value change event handle both selection change and value setting
        m_phoneType.setOnValueChangedListener(new Segment.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                Log.d(TAG, "onValueChanged PhoneType = " + m_phoneType.getTextValue());
                if (m_cs != null) {
                    // Mirrors the connection type rule: anything but the telco string is treated
                    // as Voip.
                    if(m_phoneType.getTextValue().equalsIgnoreCase(getResources().getString(R.string.telco))){
                        m_cs.setPhoneType(PhoneType.Telco);
                    }else {
                        m_cs.setPhoneType(PhoneType.Voip);
                    }
                }
            }
        });
        //get radio toggle group
        m_endPointOrLabel = (RadioGroup) view.findViewById(R.id.conn_end_point_or_label_radio_group);
        //get end point radio button
        m_radioEndPoint = (RadioButton) view.findViewById(R.id.conn_radio_end_point);
        //get label radio button
        m_radioLabel = (RadioButton) view.findViewById(R.id.conn_radio_label);
        //get end point edit field
        m_connEndPoint = (EditText) view.findViewById(R.id.conn_end_point_field);
        //highlight end point label if focus
        UIHelper.highLightLabelOnFocusFor(view, m_connEndPoint);
        //get end label edit text
        m_connLabel = (EditText) view.findViewById(R.id.conn_label_field);
        //highlight label title if edit text focus
        UIHelper.highLightLabelOnFocusFor(view, m_connLabel);
        //get auto connect on start up switch
        m_connectOnStartup = (SwitchCompat) view.findViewById(R.id.conn_info_auto_connect_on_startup_field);
        //higtlight title if switch focus
        UIHelper.highLightLabelOnFocusFor(view, m_connectOnStartup);

        // get connection setting return by the activity if it's not empty
        Bundle pars = ((IConnectionSettingJar) getActivity()).getConnectionSetting();
        // Takes the setting from the activity when one is held there; the activity must implement
        // IConnectionSettingJar or this cast fails.
        if (pars != null) {
            m_cs = pars.getParcelable(ConnectionSetting.TAG);
        }
        // create a new connection setting if there is no info return
        if (m_cs == null) {
            // With no stored setting, editing starts from a new default ConnectionSetting.
            m_cs = new ConnectionSetting();
        }
        // update value
        m_connName.setText(m_cs.getRoomName());
        m_telnetIp.setText(m_cs.getIp());
        m_userName.setText(m_cs.getUserName());
        m_password.setText(m_cs.getPassword());
        m_connEndPoint.setText(m_cs.getTelcoVoIPEPN());
        m_connLabel.setText(m_cs.getLabel());
        // Segment positions are 1-based here: position 1 is Voip and position 2 is Telco.
        if (m_cs.getPhoneType() == PhoneType.Telco) {
            m_phoneType.setValue(2);
        } else {
            m_phoneType.setValue(1);
        }

        //display telnet group and serial group by connection type
        if (m_cs.getConnectionType() == ConnectionType.Telnet) {
            // Position 1 is Telnet and position 2 is Serial, matching the phone type segment
            // numbering.
            m_connType.setValue(1);
            showTelnetGroup(true);
        }else {
            m_connType.setValue(2);
            showTelnetGroup(false);
        }

        //get all available serial ports list
        List<UsbSerialPort> ports = UsbSerialMgmtSignleton.getInstance().getUsbSerialPorts();
        //create gender spinner using Gender Serial Port Adapter
        GenderSerialPort adapter = new GenderSerialPort(getContext(), android.R.layout.simple_spinner_item,
                ports);
        //set spinner adapter
        m_serialPort.setAdapter(adapter);

        // With ports present, the saved device path is matched against them; with none, Serial
        // cannot be offered.
        if(!ports.isEmpty()){

            boolean needToSetupSerialPort = true;
            //loop through serial ports list and compare port address to the saved on,
            // and select the port if found one on the list
            for (int i = 0; i < ports.size(); i++){
                // Matches by device path without case, then copies the port number and path from
                // the live port so both stay consistent.
                if (m_cs.getSerialDevPath().equalsIgnoreCase(ports.get(i).getDevPath())) {
                    //select the connection from the spinner list
                    m_serialPort.setSelection(i, true);
                    //update the connection setting to newly saved connection
                    m_cs.setSerialPort(ports.get(i).getPortNumber());
                    m_cs.setSerialDevPath(ports.get(i).getDevPath());
                    needToSetupSerialPort = false;
                    break;
                }
            }
            // if there is now matched port found from the connection list
            if(needToSetupSerialPort){
                //choice the first item on the available port and updae the correct info to the settings
                m_serialPort.setSelection(0, true);
                // No saved port matched, so the first available port becomes the default and is
                // written into the setting.
                m_cs.setSerialPort(ports.get(0).getPortNumber());
                m_cs.setSerialDevPath(((UsbSerialPort) m_serialPort.getAdapter().getItem(0)).getDevPath());
            }
        }else {
            // if there is no serial port available . reset connection type to telnet
            m_connType.setValue(1);
            // Forces the Telnet view and locks the type selector because there is no serial port
            // to choose.
            showTelnetGroup(true);
            // disable connection type segment
            m_connType.setEnabled(false);
        }

        // set serial port spinner selection listener
        m_serialPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Set after the initial selection, so only later user choices go through this path;
            // the setting always follows the selected port.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //update connection setting serial port info to the selected port
                m_cs.setSerialPort(((UsbSerialPort) m_serialPort.getAdapter().getItem(i)).getPortNumber());
                m_cs.setSerialDevPath(((UsbSerialPort) m_serialPort.getAdapter().getItem(i)).getDevPath());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // decide toggle the correct selection button base on the value of the setting
        if(m_cs.isEPN()){
            // The radio state and the enabled field must agree, so only the active choice's field
            // can be edited.
            m_radioEndPoint.setChecked(true);
            m_radioLabel.setChecked(false);
            m_connEndPoint.setEnabled(true);
            m_connLabel.setEnabled(false);
        }else {
            m_radioEndPoint.setChecked(false);
            m_radioLabel.setChecked(true);
            m_connEndPoint.setEnabled(false);
            m_connLabel.setEnabled(true);
        }

        //update auto connect switch to int or saved value
        m_connectOnStartup.setChecked(m_cs.isAutoConnect());

        //radio group listener
        m_endPointOrLabel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    // Switching the choice only flips the EPN flag; both text values stay in the
                    // setting until they are packaged.
                    case R.id.conn_radio_end_point:
                        //update connection setting to end point flag to true
                        m_cs.setEPN(true);
                        m_connEndPoint.setEnabled(true);
                        m_connLabel.setEnabled(false);
                        break;
                    case R.id.conn_radio_label:
                        //update connection setting to end point flag to false then label flage will be true
                        m_cs.setEPN(false);
                        m_connEndPoint.setEnabled(false);
                        m_connLabel.setEnabled(true);
                        break;
                }
            }
        });
        //setup navigate back button and title on title bar
        setupActionControlView();
    }
    @Override
    public void setupActionControlView() {
        super.setupActionControlView();
        //display navigate back button and title
        displayActionControlView(true);
    }

    /**
     * The back button saves the edited values to the activity before leaving, so going back is
     * also the commit step.
     */
    @Override
    public void setupNavigateBackButton() {
        super.setupNavigateBackButton();
        m_toolbarNavBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // hand the edited connection setting back to the activity
                ((IConnectionSettingJar) getActivity()).setConnectionSetting(packageParcel());
                goBackFragment();
            }
        });
    }

}
