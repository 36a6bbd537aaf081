/*
 * Root settings list. It inflates a ListView, fills it from the settings string array, and sets up
 * the shared toolbar in title-only mode. A tap on an item pushes the matching sub-screen into the
 * parent container on the back stack. After activity creation it checks a static flag in Utils
 * and, when set, jumps straight to the connections screen, then clears the flag so the jump
 * happens once. The name set in onAttach serves both as the toolbar title and as the
 * PARENT_FRAGMENT argument given to children.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.about.AboutSettingFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection.ConnectionsSettingFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.preference.PreferencesSettingFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.security.SecuritySettingFragment;
import com.fenrelio.timpanogos.dialer.util.Utils;

public class ListSettingFragment extends BaseSettingFragment {

    //region: Fields and Consts

    private static final String TAG = ListSettingFragment.class.getName();

    //endregion

    @Override
    public void displayActionControlView(boolean shownAsDialog) {
        //Hide everything except the title
        if (shownAsDialog) {
            displayDoneButton(false);
            displaySortButtonControlView(false);
            displayNavigateBackButton(false);
            displayTittleControlView(true);
            displayAddEditButton(false);
            displaySaveButton(false);
            displayCancelButton(false);
            displayUpdateButton(false);

        } else { /* not shownAsDialog*/

            //Show everything except the title
            displayDoneButton(true);
            displaySortButtonControlView(true);
            displayNavigateBackButton(true);
            displayTittleControlView(false);
            displayAddEditButton(true);
            displaySaveButton(true);
            displayCancelButton(true);
            displayUpdateButton(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is cleared right after navigating, so a later onActivityCreated does not push
        // the connections screen again. Unlike the list tap at position 0, this path does not put
        // "shown_as_dialog" in the arguments.
        if (Utils.willNavigateToConnectionList()) {
            Bundle args = new Bundle();
            args.putString("PARENT_FRAGMENT", getFragmentName());
            BaseFragment fragment = new ConnectionsSettingFragment();
            fragment.setArguments(args);
            // Arguments are: add to back stack, no animation, last flag true. Back therefore
            // returns to this list.
            replaceFragment(fragment, true, false, true);
            Utils.setWillNavigateToConnectionList(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set at attach time so the name already exists when onViewCreated runs
        // setupTittleControlView.
        setFragmentName(getResources().getString(R.string.settings));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Define the ListView
        ListView listView = (ListView) view.findViewById(R.id.list_settings);

        SettingsListViewAdapter settingsListViewAdapter = new SettingsListViewAdapter(view.getContext(),
                getResources().getStringArray(R.array.settings_item_telco_arr));

        // Runs here rather than in onCreate because setup searches the fragment view for the
        // toolbar.
        setupActionControlView();

        listView.setAdapter(settingsListViewAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row text is read only for the debug log. Navigation depends on position
                // alone.
                TextView text = (TextView) view.findViewById(R.id.setting_item);
                Log.d(TAG, "text " + text.getText() + " position " + position + " id " + id);

                Bundle args = new Bundle();
                args.putString("PARENT_FRAGMENT", getFragmentName());
                // Positions follow the order of settings_item_telco_arr: 0 is connections, 1
                // preferences, 2 security, 3 about. Any other position does nothing. Reordering
                // the array changes where each row leads.
                switch (position) {
                    case 0:
                        BaseFragment fragment = new ConnectionsSettingFragment();
                        // Only the connections screen receives an explicit shown_as_dialog=false.
                        args.putBoolean("shown_as_dialog", false);
                        fragment.setArguments(args);
                        replaceFragment(fragment, true, false, true);
                        break;
                    case 1:
                        fragment = new PreferencesSettingFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, true, false, true);
                        break;
                    case 2:
                        fragment = new SecuritySettingFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, true, false, true);
                        break;
                    case 3:
                        fragment = new AboutSettingFragment();
                        fragment.setArguments(args);
                        replaceFragment(fragment, true, false, true);
                        break;
                }
            }
        });


    }

    @Override
    public void setupActionControlView() {
        // After the controls are cached, this forces title-only mode, which is why the list shows
        // just the "settings" title.
        super.setupActionControlView();

        //Set the visibility
        displayActionControlView(true);
    }
}
