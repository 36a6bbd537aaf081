package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.SettingsListViewAdapter;

/**
 * Fragment for settings connection
 */

public class ConnectionSettingMenuFragment extends BaseSettingFragment implements BaseFragment.ParcelReceiver, View.OnClickListener {
    /**
     * Menu for adding or editing one connection; cancel and save in the toolbar share this
     * fragment's onClick.
     */
    public static final String TAG = ConnectionSettingMenuFragment.class.getName();

    private TextView m_toolbarName; // current's application fragment name
    private ImageButton m_toolbarNavBackBtn;  // navigate back button
    private TextView m_previousFragmentName;  // previous Fragment name
    private Bundle m_parcelShare;
    private boolean m_isUpdate;
    private ConnectionSetting m_connectionSetting;

    /**
     * save current modify connection
     */
    private void saveConnectionSetting() {
        // m_isUpdate comes from the is_update argument and picks update or add, so a wrong flag
        // would duplicate or lose a connection.
        if (m_isUpdate) {
            ConnectionSettingManager.getInstance().updateConnectionSetting(m_connectionSetting);
            Log.d(TAG, "update connection setting");
        } else {
            ConnectionSettingManager.getInstance().addConnectionSetting(m_connectionSetting);
            Log.d(TAG, "add new connection setting");
        }
    }

    @Override
    public void displayActionControlView(boolean option) {
        super.displayActionControlView(option);
        //run super class code first
        //title bar display
        displayTittleControlView(option);
        //cancel button display
        displayCancelButton(option);
        // get bundle from connection settings menu activity, it should has the connection setting inside
        Bundle bundle = ((IConnectionSettingJar) getActivity()).getConnectionSetting();
        // The setting is reloaded from the activity each time the toolbar is shown, so it reflects
        // edits from child pages.
        if (bundle != null) {
            m_connectionSetting = bundle.getParcelable(ConnectionSetting.TAG);
        }
        // save button display when modifying a connection
        if (m_connectionSetting != null) {
            // Save is only shown when a setting exists; with no bundle there is nothing to store.
            displaySaveButton(option);
        }
    }
    @Override
    public void displayCancelButton(boolean option) {
        if (option) {
            m_cancelBtn.setVisibility(View.VISIBLE);
        } else {
            m_cancelBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public void displayNavigateBackButton(boolean option) {
        if (option) {
            m_toolbarNavBackBtn.setVisibility(View.VISIBLE);
        } else {
            m_toolbarNavBackBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public void displaySaveButton(boolean option) {
        if (option) {
            m_saveBtn.setVisibility(View.VISIBLE);
        } else {
            m_saveBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public void displayTittleControlView(boolean option) {
        if (option) {
            m_toolbarName.setVisibility(View.VISIBLE);
        } else {
            m_toolbarName.setVisibility(View.GONE);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    //Handle cancel button and save button event
    //implements both cancel button logic, and save button logic
    @Override
    public void onClick(View view) {
        //id of the button been pressed
        int id = view.getId();
        // get the connection setting
        Bundle bundle = ((IConnectionSettingJar) getActivity()).getConnectionSetting();
        switch (id) {
            // Cancel gives the activity the bundle it already holds, leaving it as it is, then
            // goes back.
            case R.id.sub_toolbar_cancel_btn:
                Log.d(TAG, "onClick >> sub_toolbar_cancel_btn clicked");
                //update the current fragment with the the backup connection setting
                ((IConnectionSettingJar) getActivity()).setConnectionSetting(bundle);
                //back to last fragment
                goBackFragment();
                break;
            case R.id.sub_toolbar_save_btn:
                // Reads the latest setting from the activity so edits made on child pages are
                // included.
                if (bundle != null) {
                    m_connectionSetting = bundle.getParcelable(ConnectionSetting.TAG);
                }
                //save button check if there is connection name and other value been set
                if (m_connectionSetting != null && !m_connectionSetting.getRoomName().isEmpty()) {
                    // add connection to the connection list if not exist or update the connection if already saved
                    saveConnectionSetting();
                    // return to last back screen at the end the connection list
                    goBackFragment();
                } else {
                    //display a message to request on add connection name
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                            .setMessage(getResources().getString(R.string.smg_request_fill_data))
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // dismiss current dialog
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                }
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_content_settings_connection_edit_menu, container, false);
    }

    @Override
    public void onReceived(Bundle data) {
        this.m_parcelShare = data;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // getArguments must be non-null here even though it is null-checked further below.
        m_isUpdate = getArguments().getBoolean("is_update");

        //setting up app bar control view such as button
        setupActionControlView();
        //List view for the current fragment
        ListView connectionModificationListView = (ListView) view.findViewById(R.id.list_connection_edit_menu);
        //set up adapter for connection modification list view
        connectionModificationListView.setAdapter(
                new SettingsListViewAdapter(view.getContext(), getResources().getStringArray(R.array.connection_modification_categories)));
        //connection modification list view item listener
        connectionModificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView text = (TextView) view.findViewById(R.id.setting_item); // get current item's text
                Log.d(TAG, "text " + text.getText() + " position " + i + " id " + l);
                // Each child page gets a new, empty argument bundle; shared data goes through the
                // activity instead.
                m_parcelShare = new Bundle();//clean current bundle
                // Positions follow the order of the connection_modification_categories array, so
                // reordering it changes which page opens.
                switch (i) {
                    case 0: //Connect Infor
                        ConnectionInfoSettingFragment infoSettingFragment = new ConnectionInfoSettingFragment();
                        infoSettingFragment.setArguments(m_parcelShare);
                        replaceFragment(infoSettingFragment, true, false, true);
                        break;
                    case 1: //Volume
                        VolumeSliderSettingFragment volumeSliderSettingFragment = new VolumeSliderSettingFragment();
                        volumeSliderSettingFragment.setArguments(m_parcelShare);
                        replaceFragment(volumeSliderSettingFragment, true, false, true);
                        break;
                    case 2: //Mute button
                        MuteButtonSettingFragment muteButtonSettingFragment = new MuteButtonSettingFragment();
                        muteButtonSettingFragment.setArguments(m_parcelShare);
                        replaceFragment(muteButtonSettingFragment, true, false, true);
                        break;
                    case 3: //Custom buttons
                        CustomButtonSettingFragment customButtonSettingFragment = new CustomButtonSettingFragment();
                        customButtonSettingFragment.setArguments(m_parcelShare);
                        replaceFragment(customButtonSettingFragment, true, false, true);
                        break;
                }
            }
        });

        //update title text where user can edit connection or create a new connection
        Bundle bundle = getArguments(); // get Arguments to check if it is update or create new connection
        if (bundle != null) {
            if(bundle.getBoolean("is_update")){
                setFragmentName(getResources().getString(R.string.edit_connection));
            }else {
                setFragmentName(getResources().getString(R.string.add_connection));
            }
            setupTittleControlView();//set up title bar view
        }
    }

    @Override
    public void setupActionControlView() {
        super.setupActionControlView();
        displayActionControlView(true);
    }

    @Override
    public void setupCancelButton() {
        //set up cancel button on menu header
        m_cancelBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_cancel_btn);
        m_cancelBtn.setOnClickListener(this);
    }

    @Override
    public void setupNavigateBackButton() {
        // set up back navigate button and previous Fragment name
        m_toolbarNavBackBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_nav_back);
        // The back button is wired to onClick but hidden, and its id has no case there, so
        // clicking it does nothing.
        m_toolbarNavBackBtn.setOnClickListener(this);
        m_toolbarNavBackBtn.setVisibility(View.GONE);
        m_previousFragmentName = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_parent_title);
        m_previousFragmentName.setVisibility(View.GONE);
    }

    @Override
    public void setupSaveButton() {
        m_saveBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_save_btn);
        m_saveBtn.setOnClickListener(this);
    }

    @Override
    public void setupTittleControlView() {
        //set up title of the current fragment
        m_toolbarName = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_fragment_tittle);
        m_toolbarName.setText(getFragmentName());
    }
}
