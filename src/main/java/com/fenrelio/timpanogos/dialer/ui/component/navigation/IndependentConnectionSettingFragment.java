/*
 * Serves as the container fragment inside the independent connection panel and hosts a
 * ConnectionsSettingFragment as its child. While it exists it is the handler's appear listener:
 * showing the panel resumes the child, and hiding it pops the child back stack. A flag kept in
 * saved state makes sure the child is created only once, not again after recreation.
 */
package com.fenrelio.timpanogos.dialer.ui.component.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection.ConnectionsSettingFragment;

public class IndependentConnectionSettingFragment extends BaseContainerFragment implements IndependentConnectionHandler.IOnIndependentConnectionScreenAppearListener {

    public static final String TAG = IndependentConnectionSettingFragment.class.getSimpleName();

    /**
     * True once the first child has been set up; it is saved and restored so recreation keeps the
     * child the manager restored.
     */
    private boolean mIsViewInitialized;

    // region [ =============== Life Cycle ===============

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A newer instance overwrites any earlier listener.
        IndependentConnectionHandler.getInstance().setAppearListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener only if it is still this instance, so an old fragment destroyed
        // after a new one registered does not unhook the new one.
        if (IndependentConnectionHandler.getInstance().getAppearListener() == this) {
            IndependentConnectionHandler.getInstance().setAppearListener(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.independent_connection_list_layout,
                container,
                false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mIsViewInitialized = savedInstanceState.getBoolean(IS_VIEW_INITIALIZED, false);
        }

        // Without this check a restored fragment would create the child again on top of the one
        // restored from state.
        if (!mIsViewInitialized) {
            mIsViewInitialized = true;
            initFirstView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_VIEW_INITIALIZED, mIsViewInitialized);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The connections label from resources becomes this container's name.
        setFragmentName(activity.getResources().getString(R.string.app_label_connections));
    }

    // endregion [ Life Cycle =============== ]

    // region [ ############ UI Helpers ############

    @Override
    public int getPlaceHolderId() {
        // Child fragments are placed into this view of the inflated layout.
        return R.id.independent_placeholder;
    }

    @Override
    protected void initFirstView() {
        ConnectionsSettingFragment newFragment = new ConnectionsSettingFragment();
        Bundle args = new Bundle();
        // The child receives this flag through its arguments.
        args.putBoolean("shown_as_dialog", true);
        newFragment.setArguments(args);
        Log.d(TAG, "Using the new instance");

        replaceFragment(newFragment, false, true, false);
    }

    // endregion [ UI Helpers ############ ]

    // region [ ================ Business Logic ================

    @Override
    public void doDefaultActions() {
        // nothing
    }

    @Override
    public void onShow() {
        // resume the connections fragment if it is present
        Fragment fragment = getChildFragmentManager()
                .findFragmentByTag(ConnectionsSettingFragment.class.getSimpleName());
        if (fragment != null) {
            // The lookup uses the child's class simple name as tag; onResume is then called
            // directly, outside the normal lifecycle.
            fragment.onResume();
        }
    }

    @Override
    public void onHide() {
        // popBackStack is asynchronous; any failure is logged and does not stop the hide.
        try {
            // roll back transaction - do we really need it?
            getChildFragmentManager().popBackStack();
        } catch (Exception e) {
            Log.e(TAG, "on hide error", e);
        }
    }

    // endregion [ Business Logic ================ ]
}
