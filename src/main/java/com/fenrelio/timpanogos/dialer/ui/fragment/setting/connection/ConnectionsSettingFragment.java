/*
 * Shows the saved connection settings in a list and manages a toolbar whose add/edit, done, sort
 * and back buttons switch the list between normal and edit mode. Connection data comes from the
 * ConnectionSettingManager singleton, ordered by the sort preference kept by Utils, and is handed
 * to ConnectionsListViewAdapter. The adapter's edit and new-connection callbacks open
 * ConnectionSettingMenuFragment. Edit mode is remembered through an "edit_mode" flag held in two
 * places: the fragment arguments and the bundle kept by the activity through
 * IConnectionSettingJar. The activity bundle is consulted first when the toolbar is set up, and
 * onResume re-applies the flag from the arguments. The sort dialog reloads the list in A-Z or Z-A
 * order and saves the choice.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.VolumeCommand;
import com.fenrelio.timpanogos.dialer.ui.component.CustomDialog;
import com.fenrelio.timpanogos.dialer.ui.component.navigation.IndependentConnectionHandler;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.List;

/**
 * Registered in onViewCreated as both edit and new-connection listener of the list adapter, so its
 * row callbacks land in onConnectionEdit and onNewConnection.
 */
public class ConnectionsSettingFragment extends BaseSettingFragment implements ConnectionsListViewAdapter.IOnConnectionEditListener, ConnectionsListViewAdapter.IOnNewConnectionListener {
    /** Log style tag */
    public final static String TAG = ConnectionsSettingFragment.class.getSimpleName();

    /**
     * The list handed to the adapter; the sort dialog replaces it and passes the new list to the
     * adapter through setDataset.
     */
    private List<ConnectionSetting> m_connectionSettings;
    private ListView m_connectionsListView;
    private ConnectionsListViewAdapter m_arrayAdapter;
    /**
     * Kept from onCreateView so the sort dialog layout can be inflated later, outside the view
     * creation pass.
     */
    private LayoutInflater m_inflater;
    /**
     * Fetched from the singleton in onViewCreated and fetched again in the sort dialog's OK
     * handler.
     */
    private ConnectionSettingManager m_csMgmt;
    /**
     * Found in the shared toolbar by the setup methods; the matching display methods dereference
     * these without checks, so they must not run before setup.
     */
    private Button m_addEditBtn;
    private ImageButton m_toolbarSortBtn;
    /**
     * Return view by adapter position
     * @param pos -- adapter position
     * @param listView -- corresponding listview
     * @return View object which at the adapter position
     */
    public View getViewByPosition(int pos, ListView listView) {
        // A position outside the visible window has no child view, so the adapter builds a fresh
        // view with nothing to recycle; a position inside maps to a child by offset. For example,
        // with first visible position 10 and 5 children the window is 10 to 14: position 12
        // returns child 2, and position 20 gets a newly built view.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Call this method to test the jni interfaces
     */
    private List<ConnectionSetting> testJniLib() {
        // Seeds the manager with sample VoIP entries named "room 0" onward, all sharing the same
        // two volume command objects, and returns the A-Z sorted list.
        VolumeCommand volUp = new VolumeCommand("presscmd", "release cmd");
        VolumeCommand volDown = new VolumeCommand("presscmd down", "release cmd down");
        for (int i = 0; i < 30; i++) {

            // The count is re-read on each pass, so adding stops once the manager holds 30
            // entries, counting ones that existed before. With 28 stored, passes 0 and 1 add an
            // entry each and pass 2 returns early.
            int total = m_csMgmt.getConnectionSettings(true).size();
            if(total >= 30)
            {
                return m_csMgmt.getConnectionSettings(true);
            }
            ConnectionSetting cs = new ConnectionSetting(("room " + i), ("192.168.72.18" + i), PhoneType.Voip, "demo_user", "demo_password");
            cs.setVolumeUp(volUp);
            cs.setVolumeDown(volDown);
            m_csMgmt.addConnectionSetting(cs);
        }

        List<ConnectionSetting> tmp = m_csMgmt.getConnectionSettings(true);

        Log.i("testJniLib", "the list size:"+ tmp.size());
        return tmp;
    }
    /**
     * Program the edit mode UI
     */
    private void displayEditMode() {
        // Hides add/edit and sort and shows Done; the Done handler in setupDoneButton reverses
        // these three and restores the title.
        displayAddEditButton(false);
        displaySortButtonControlView(false);
        displayDoneButton(true);

        // change the fragement title text
        m_tittleControl = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_fragment_tittle);
        m_tittleControl.setText(getResources().getString(R.string.add_edit_connection));

        // The adapter is switched to edit mode here but not notified; the Done handler notifies
        // when leaving.
        m_arrayAdapter.showInEditMode(true);
        // Writing the flag into the arguments lets onResume re-enter edit mode when this page
        // comes back. displayActionControlView does the same when the activity bundle is absent.
        if (getArguments() != null) {
            getArguments().putBoolean("edit_mode", true);
        }
    }

    private int getVisibleItemCount(ListView listView) {
        // Returns the distance between the last and first visible positions, one less than the
        // rows in view; for example, positions 3 to 7 visible give 4.
        return listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
    }

    /**
     * Shows back button, title, add/edit and sort, then switches to edit mode if a stored flag
     * asks for it.
     */
    @Override
    public void displayActionControlView(boolean display) {
        super.displayActionControlView(display);
        displayNavigateBackButton(display);
        displayTittleControlView(display);
        displayAddEditButton(display);
        displaySortButtonControlView(display);

        // check main activity component if control has just returned here enter edit mode
        Bundle additionalParcel = ((IConnectionSettingJar)getActivity()).getConnectionSetting();
        if (additionalParcel != null) {
            if (additionalParcel.getBoolean("edit_mode", false)) {
                displayEditMode();
            }
        } else {
            // when are we not here as a result of navigating back from connection menu fragment
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getBoolean("edit_mode", false)) {
                    // Only this branch guards displayEditMode with a catch that logs the failure.
                    try {
                        displayEditMode();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }

    @Override
    public void displayAddEditButton(boolean display) {
        // GONE rather than INVISIBLE, so the hidden button takes no toolbar space.
        if (display) {
            m_addEditBtn.setVisibility(View.VISIBLE);
        } else {
            m_addEditBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayDoneButton(boolean display) {
        if (display) {
            m_doneBtn.setVisibility(View.VISIBLE);
        } else {
            m_doneBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySortButtonControlView(boolean display) {
        if (display) {
            m_toolbarSortBtn.setVisibility(View.VISIBLE);
        } else {
            m_toolbarSortBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Toolbar setup runs here, once the fragment's view exists, and may enter edit mode
        // straight away.
        super.onActivityCreated(savedInstanceState);

        setupActionControlView();

        // Restores the navigation flag written in onSaveInstanceState; a missing key counts as
        // true.
        if (savedInstanceState != null) {
            Utils.setWillNavigateToConnectionList(
                    savedInstanceState.getBoolean("will_navigate_to_connections", true));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This name becomes the toolbar title, and the Done handler restores the title from it
        // after edit mode.
        setFragmentName(getResources().getString(R.string.connection));
    }

    @Override
    public void onConnectionEdit() {
        // is_update true marks an edit of existing data, where onNewConnection sets it false.
        // Unlike onNewConnection, no edit_mode flag is stored in the activity here.
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_update", true);
        // replace fragment to connection menu with data to edit
        ConnectionSettingMenuFragment fragment = new ConnectionSettingMenuFragment();
        fragment.setArguments(arguments);
        // add fragment so that we can get back to this fragment
        replaceFragment(fragment,
                true,  false,  true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for the sort dialog, which inflates its layout on each sort button click.
        m_inflater = inflater;
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_content_settings_connections, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    @Override
    public void onNewConnection() {
        // new connection
        Bundle arguments = new Bundle();
        // The same bundle is stored in the activity, so when control comes back
        // displayActionControlView reads edit_mode true first and reopens edit mode.
        arguments.putBoolean("is_update", false);
        arguments.putBoolean("edit_mode", true);
        // add edit mode to the activity component parcel
        ((IConnectionSettingJar)getActivity()).setConnectionSetting(arguments);
        // replace fragment to connection menu
        ConnectionSettingMenuFragment fragment = new ConnectionSettingMenuFragment();
        fragment.setArguments(arguments);
        replaceFragment(fragment,
                true,  false, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the list view and the adapter are created in onViewCreated; this check skips the
        // refresh when that has not happened.
        if (m_connectionsListView != null) {
            m_arrayAdapter.notifyDataSetChanged();
        }

        // when are we here as a result of navigating back from connection menu fragment
        Bundle bundle = getArguments();
        // Re-applies edit mode on each resume while the arguments still carry the flag, which
        // displayEditMode sets and the Done button clears.
        if (bundle != null) {
            if (bundle.getBoolean("edit_mode", false)) {
                try {
                    displayEditMode();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so onActivityCreated can put the flag back after the fragment is recreated.
        outState.putBoolean("will_navigate_to_connections",
                Utils.willNavigateToConnectionList());
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The bottom padding of the add container is dropped only when the page is shown as a
            // dialog in landscape; if the container is not found it is skipped.
            if (arguments.getBoolean("shown_as_dialog", false)) {
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {

                    RelativeLayout container = (RelativeLayout)getView().
                            findViewById(R.id.tab_settings_list_connections_add_container);
                    if (container != null) {
                        // remove the bottom padding
                        container.setPadding(container.getPaddingLeft(),
                                container.getPaddingTop(), container.getPaddingRight(),
                                0);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_connectionsListView = (ListView)view.findViewById(R.id.tab_settings_list_connections);

        // The stored sort preference picks the order: true gives the A-Z list, matching the sort
        // dialog's first option.
        m_csMgmt = ConnectionSettingManager.getInstance();
        boolean sortByAscending = Utils.getSortConnection(getContext());
        m_connectionSettings = m_csMgmt.getConnectionSettings(sortByAscending);
        m_arrayAdapter = new ConnectionsListViewAdapter(getActivity(), m_connectionSettings);
        // Both callbacks come back to this fragment, which opens the connection menu page.
        m_arrayAdapter.setConnectionEditListener(this);
        m_arrayAdapter.setOnNewConnectionListener(this);
        m_arrayAdapter.notifyDataSetChanged();
        m_connectionsListView.setAdapter(m_arrayAdapter);
        m_connectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

            }
        });

        m_connectionsListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setupActionControlView() {
        // Runs the base setup before applying visibility and any stored edit mode.
        super.setupActionControlView();
        displayActionControlView(true);
    }

    @Override
    public void setupAddEditButton() {
        // m_toolbar comes from the base class; this lookup must happen before displayAddEditButton
        // is called.
        m_addEditBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_add_edit);
        m_addEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "editBtn button clicked");
                // display edit-mode control view
                displayEditMode();
            }
        });
    }

    @Override
    public void setupDoneButton() {
        // Done leaves edit mode: it restores add/edit, sort and the fragment's name as title, then
        // redraws the rows in normal mode.
        m_doneBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_done_btn);
        m_doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "doneBtn button clicked");
                displayAddEditButton(true);
                displaySortButtonControlView(true);
                displayDoneButton(false);

                // change the fragement title back to Connections
                m_tittleControl = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_fragment_tittle);
                m_tittleControl.setText(getFragmentName());

                m_arrayAdapter.showInEditMode(false);
                m_arrayAdapter.notifyDataSetChanged();

                // Clearing the flag in the arguments, and in the activity's bundle that
                // displayActionControlView reads first, keeps a later return from switching back
                // to edit mode.
                if (getArguments() != null) {
                    getArguments().putBoolean("edit_mode", false);
                }
                Bundle arguments = new Bundle();
                arguments.putBoolean("edit_mode", false);
                ((IConnectionSettingJar)getActivity()).setConnectionSetting(arguments);
            }
        });
    }

    @Override
    public void setupNavigateBackButton() {
        super.setupNavigateBackButton();


        // The arguments are read once at setup and captured by the click handler.
        final Bundle bundle = getArguments();
        m_toolbarNavBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bundle != null) {
                    // Only a page shown as the connections overlay hides it.
                    if (bundle.getBoolean("shown_as_dialog", false)) {
                        IndependentConnectionHandler.getInstance().hideView();
                    }
                }

                // force exit from edit mode
                Bundle arguments = new Bundle();
                // Writing false into the activity bundle before leaving means the next
                // displayActionControlView on this page starts in normal mode, because that bundle
                // is read first.
                arguments.putBoolean("edit_mode", false);
                ((IConnectionSettingJar)getActivity()).setConnectionSetting(arguments);
                goBackFragment();
            }
        });
    }

    @Override
    public void setupSortButtonControlView() {
        m_toolbarSortBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_sort_btn);

        m_toolbarSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Sort button clicked");

                // Dialog Setup
                final View dialogView = m_inflater.inflate(R.layout.dialog_connections_sorting, null);

                final RadioGroup sortByGroup = (RadioGroup)dialogView.findViewById(R.id.connection_fragment_sort_by);

                // The current preference decides which option starts checked.
                boolean by_a_z = Utils.getSortConnection(getContext());
                // The color listeners are attached before the initial setChecked below, so that
                // call already colors the checked option dark.
                for (int i = 0; i < sortByGroup.getChildCount(); i++) {
                    View child = sortByGroup.getChildAt(i);
                    if (child instanceof RadioButton) {
                        ((RadioButton) child).setOnCheckedChangeListener(
                                new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    buttonView.setTextColor(
                                            ContextCompat.getColor(getContext(), R.color.md_blue_grey_900));
                                } else {
                                    buttonView.setTextColor(
                                            ContextCompat.getColor(getContext(),R.color.custom_grey_lighter_67_pct));
                                }
                            }
                        });
                    }
                }

                // Child 0 is taken as the A-Z option and child 1 as Z-A, matching the preference
                // values true and false.
                if (by_a_z) {
                    ((RadioButton)sortByGroup.getChildAt(0)).setChecked(true);
                } else {
                    ((RadioButton)sortByGroup.getChildAt(1)).setChecked(true);
                }

                final CustomDialog customDialog = new CustomDialog(getContext());

                customDialog.setContentView(dialogView);
                customDialog.setCancelable(true);
                customDialog.setTitle(getResources().getString(R.string.title_sort_by));
                // OK reads the checked option, reloads the list in that order, saves the
                // preference, and hands the new list to the adapter.
                customDialog.setPositiveButton(getResources().getString(R.string.ok).toUpperCase(),
                        new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RadioButton checkedButton = (RadioButton) dialogView.findViewById(
                                        sortByGroup.getCheckedRadioButtonId());

                                Log.d(TAG, "Perform call action on " + sortByGroup.getCheckedRadioButtonId());
                                m_csMgmt = ConnectionSettingManager.getInstance();

                                // If the id matches neither case, the list and preference stay as
                                // they were and the adapter is only refreshed.
                                switch (checkedButton.getId()) {
                                    case R.id.connection_fragment_sort_by_a_z:
                                        m_connectionSettings = m_csMgmt.getConnectionSettings(true);
                                        Utils.saveSortConnection(getContext(), true);
                                        break;

                                    case R.id.connection_fragment_sort_by_z_a:
                                        m_connectionSettings = m_csMgmt.getConnectionSettings(false);
                                        Utils.saveSortConnection(getContext(), false);
                                        break;
                                }
                                m_arrayAdapter.setDataset(m_connectionSettings);
                                m_arrayAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onClick(View v) {
                                // The button click delegates to the dialog-style handler with the
                                // button's id, then closes the dialog.
                                onClick(customDialog, R.id.custom_dialog_positive_button);
                                customDialog.dismiss();
                            }
                        });
                customDialog.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(),
                        new CustomDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog, since the handler it delegates to
                                // does nothing.
                                onClick(customDialog, R.id.custom_dialog_negative_button);
                                customDialog.dismiss();
                            }
                        });

                customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });
                customDialog.show();
            }
        });
    }

    /**
     * Builds a tint that pairs five state entries with colors. Every color is read from the same
     * resource, so the tint looks alike in each state; the third entry reuses the active color.
     */
    ColorStateList createTint(){

        // Each entry is a single attribute id, negated for the disabled and unchecked entries,
        // which is how ColorStateList marks a state that must be off.
        int colorActive = android.R.attr.state_enabled;
        int colorDisabled = -android.R.attr.state_enabled;
        int colorUnSelected = -android.R.attr.state_checked;
        int colorNormal = android.R.attr.colorControlNormal;
        int colorSelected = android.R.attr.state_expanded;

        int[][] states = new int[][]{
                new int[]{colorActive},
                new int[]{colorDisabled},
                new int[]{colorUnSelected},
                new int[]{colorNormal},
                new int[]{colorSelected}
        };

        int activeColors = getResources().getColor(R.color.md_deep_orange_600, getContext().getTheme());
        int disabledColors = getResources().getColor(R.color.md_deep_orange_600, getContext().getTheme());
        int normalColors = getResources().getColor(R.color.md_deep_orange_600, getContext().getTheme());
        int selectedColors = getResources().getColor(R.color.md_deep_orange_600, getContext().getTheme());
        int selectedColor = getResources().getColor(R.color.md_deep_orange_600, getContext().getTheme());

        int[] colors = new int[]{
                activeColors,
                disabledColors,
                activeColors,
                normalColors,
                selectedColors
        };
        return new ColorStateList(states, colors);
    }
}
