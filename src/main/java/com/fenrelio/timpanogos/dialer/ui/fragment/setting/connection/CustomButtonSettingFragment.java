/*
 * Edits the four custom keys of one connection setting and hands the result back through the
 * activity. The setting comes from saved state if present, otherwise from the bundle kept by the
 * activity through IConnectionSettingJar. fillDataToView then copies up to four of its keys into
 * the CustomKeySetting widgets found in onViewCreated. On the toolbar back button, packageParcel
 * gathers the widgets' keys back into the setting and the bundle is stored in the activity with
 * edit_mode true, before the previous page is shown.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.CustomKey;
import com.fenrelio.timpanogos.dialer.ui.component.CustomKeySetting;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the four custom buttons of a connection setting.
 */
public class CustomButtonSettingFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = CustomButtonSettingFragment.class.getSimpleName();

    /**
     * The setting being edited; after fillDataToView it is never null, because an empty one is
     * created when none was passed.
     */
    private ConnectionSetting m_connectionSetting;
    /**
     * One widget per custom key slot, in the order the keys appear in the setting's list.
     */
    private CustomKeySetting m_customKeySetting1;
    private CustomKeySetting m_customKeySetting2;
    private CustomKeySetting m_customKeySetting3;
    private CustomKeySetting m_customKeySetting4;

    /**
     * Looked up in the shared toolbar by the setup methods; the display methods dereference them,
     * so setup must come first.
     */
    private ImageButton m_toolbarNavBackBtn;
    private TextView m_previousFragmentName;
    private TextView m_toolbarName;

    /**
     * Use this method to dump information on the screen to connection setting object.
     * The resulting connection setting object can be used to create new or update existing data
     * @return bundle holding the connection setting and the edit mode flag
     */
    private Bundle packageParcel() {

        // Keys are gathered in slot order 1 to 4 and replace the setting's key list with a list of
        // four entries.
        Bundle arguments = new Bundle();
        List<CustomKey> tmpList = new ArrayList<>();

        tmpList.add(m_customKeySetting1.getCustomKey());
        tmpList.add(m_customKeySetting2.getCustomKey());
        tmpList.add(m_customKeySetting3.getCustomKey());
        tmpList.add(m_customKeySetting4.getCustomKey());

        m_connectionSetting.setCustomKeys(tmpList);

        // Stored under ConnectionSetting.TAG, the key onActivityCreated reads it back from. The
        // edit_mode flag is what ConnectionsSettingFragment.displayActionControlView checks in the
        // activity bundle.
        arguments.putParcelable(ConnectionSetting.TAG, m_connectionSetting);
        // send edit mode status
        arguments.putBoolean("edit_mode", true);

        return arguments;
    }

    private void setupComponents(View parent, Bundle savedInstanceState) {
        m_customKeySetting1 = (CustomKeySetting) parent.findViewById(R.id.custom_key_1);
        m_customKeySetting2 = (CustomKeySetting) parent.findViewById(R.id.custom_key_2);
        m_customKeySetting3 = (CustomKeySetting) parent.findViewById(R.id.custom_key_3);
        m_customKeySetting4 = (CustomKeySetting) parent.findViewById(R.id.custom_key_4);
    }

    @Override
    public void displayActionControlView(boolean display) {
        // With display true only the back button and title show; done, sort, add/edit, save and
        // cancel are hidden, and false reverses every one.
        displayDoneButton(!display);
        displaySortButtonControlView(!display);
        displayNavigateBackButton(display);
        displayTittleControlView(display);
        displayAddEditButton(!display);
        displaySaveButton(!display);
        displayCancelButton(!display);
    }


    @Override
    public void displayNavigateBackButton(boolean display) {
        if (display) {
            m_toolbarNavBackBtn.setVisibility(View.VISIBLE);
            // The previous page's name stays hidden in both branches.
            m_previousFragmentName.setVisibility(View.GONE);


        } else {
            m_toolbarNavBackBtn.setVisibility(View.GONE);
            m_previousFragmentName.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayTittleControlView(boolean display) {
        if (display) {
            m_toolbarName.setVisibility(View.VISIBLE);
        } else {
            m_toolbarName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state is preferred over the activity bundle; if neither yields a setting,
        // fillDataToView creates an empty one.
        if (savedInstanceState != null) {
            m_connectionSetting = savedInstanceState.getParcelable(ConnectionSetting.TAG);
        } else {
            // data package is passed thru application activity components
            Bundle arguments = ((IConnectionSettingJar)getActivity()).getConnectionSetting();
            if (arguments != null) {
                m_connectionSetting =
                        arguments.getParcelable(ConnectionSetting.TAG);
            }
        }

        // Runs after onViewCreated has found the widgets that fillDataToView writes into.
        fillDataToView(m_connectionSetting);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setFragmentName(getResources().getString(R.string.custom_buttons));
    }

    private void fillDataToView(final ConnectionSetting connSetting) {
        ConnectionSetting cs = connSetting;
        if (cs == null) {
            cs = new ConnectionSetting();
            m_connectionSetting = cs;
        }
        List<CustomKey> tmpList = cs.getCustomKeys();
        // A widget that already holds a key keeps it, so only empty slots are filled, and a slot
        // past the end of the list gets a blank key. For example, a list of two keys fills slots 1
        // and 2 and gives slots 3 and 4 new CustomKey objects.
        if (m_customKeySetting1.getCustomKey() == null) {
            try {
                m_customKeySetting1.setCustomKey(tmpList.get(0));
            } catch (IndexOutOfBoundsException e) {
                m_customKeySetting1.setCustomKey(new CustomKey());
            }
        }

        if (m_customKeySetting2.getCustomKey() == null) {
            try {
                m_customKeySetting2.setCustomKey(tmpList.get(1));
            } catch (IndexOutOfBoundsException e) {
                m_customKeySetting2.setCustomKey(new CustomKey());
            }
        }

        if (m_customKeySetting3.getCustomKey() == null) {
            try {
                m_customKeySetting3.setCustomKey(tmpList.get(2));
            } catch (IndexOutOfBoundsException e) {
                m_customKeySetting3.setCustomKey(new CustomKey());
            }
        }

        if (m_customKeySetting4.getCustomKey() == null) {
            try {
                m_customKeySetting4.setCustomKey(tmpList.get(3));
            } catch (IndexOutOfBoundsException e) {
                m_customKeySetting4.setCustomKey(new CustomKey());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; it stores the packaged setting in
        // the activity before going back, so the previous page can read it.
        switch (view.getId()) {
            case R.id.sub_toolbar_nav_back: {
                Log.d(TAG, "onClick >> backBtn clicked");
                Bundle packageParcel = packageParcel();

                ((IConnectionSettingJar)getActivity()).setConnectionSetting(packageParcel);
                goBackFragment();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(
                R.layout.fragment_content_settings_connection_custom_buttons,
                container, false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the setting object that onActivityCreated prefers when the fragment is recreated.
        outState.putParcelable(ConnectionSetting.TAG, m_connectionSetting);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize the components
        setupComponents(view, savedInstanceState);

        // Runs after the widgets are found; onActivityCreated, which comes after this method, then
        // fills them.
        setupActionControlView();
    }

    @Override
    public void setupActionControlView() {
        super.setupActionControlView();
        displayActionControlView(true);
    }

    @Override
    public void setupNavigateBackButton() {
        // Clicks go to this fragment's onClick, which packages the edits before leaving.
        m_toolbarNavBackBtn = (ImageButton) m_toolbar.findViewById(
                R.id.sub_toolbar_nav_back);

        m_toolbarNavBackBtn.setOnClickListener(this);

        m_previousFragmentName =
                (TextView) m_toolbar.findViewById(R.id.sub_toolbar_parent_title);

        // Expects arguments carrying PARENT_FRAGMENT; the label receives the text but is kept
        // hidden.
        m_previousFragmentName.setText(getArguments().getString("PARENT_FRAGMENT"));
        m_previousFragmentName.setVisibility(View.GONE);

    }

    @Override
    public void setupTittleControlView() {
        m_toolbarName = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_fragment_tittle);
        // The title comes from the name set in onAttach.
        m_toolbarName.setText(getFragmentName());
    }
}
