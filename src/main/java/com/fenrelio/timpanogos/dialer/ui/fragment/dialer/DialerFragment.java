package com.fenrelio.timpanogos.dialer.ui.fragment.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.ui.IOnUILoadingCompletedListener;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;

/**
 * This fragment displays all content for the User operating the App as Dialer
 */
public class DialerFragment extends BaseContainerFragment
{
    public final static String TAG = DialerFragment.class.getSimpleName();

    /**
     * Is the view created?
     */
    private boolean mIsViewInitialized;

    /**
     * This watches for changes in the dialer tab
     */
    private IOnUILoadingCompletedListener m_childCompletedListener;

    /*
    *   Superclass Override
    */

    @Override
    public int getPlaceHolderId() {
        return R.id.dialer_tab_host_placeholder;
    }

    @Override
    protected void initFirstView() {
        replaceFragment(new DialerTabHostFragment(), false, true, false);
    }


    @Override
    public void doDefaultActions()
    {
    }

    @Override
    public void navigateToSubTab(String pSubTabId) {
        super.navigateToSubTab(pSubTabId);

        Bundle bundle = new Bundle();

        // Get the connection
        DeviceCommunicatorMgmt deviceMgmt = DeviceCommunicatorMgmt.getInstance();
        ConnectionSetting connection = deviceMgmt.getCurrentConnectionSetting();
        // With no current connection, no sub tab is chosen and the child is not notified.
        if (connection == null) {
            return;
        }

        // If this is a Telco phone, then just display the dial pad.
        // Otherwise, pass in which sub tab should be clicked
        if (connection.getPhoneType().equals(PhoneType.Telco)) {
            bundle.putString("SUBTAB", DialerTabHostFragment.TAG_DIALPAD);
        } else {
            bundle.putString("SUBTAB", pSubTabId);
        }

        // The listener is only set in onActivityCreated, so navigation that happens before that is
        // dropped.
        if (m_childCompletedListener != null) {
            m_childCompletedListener.onLoadingCompleted(bundle);
        }
    }

    /*
    *   Superclass Fragment Overrides
    */

    /**
     * Restore the current fragment state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restore only if reloading
        if (savedInstanceState != null) {
            // This restores the flag so that recreating the fragment does not add a second
            // DialerTabHostFragment on top of the one the child manager restores.
            mIsViewInitialized = savedInstanceState.getBoolean(IS_VIEW_INITIALIZED, false);
        }

        // The first time the view is created, initialize a new instance of the first view.
        if (!mIsViewInitialized) {
            // The flag is set before the first view is added, so it is saved by
            // onSaveInstanceState from then on.
            mIsViewInitialized = true;
            initFirstView();
        }

        // Save the child as a listener so we can get events from it
        m_childCompletedListener = (DialerTabHostFragment) getChildFragmentManager().getFragments().get(0);

    }

    /**
     * Set the fragment name
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setFragmentName(getResources().getString(R.string.dialer));
    }

    /**
     * Create from the layout resource
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_dialer_tabhost, container, false);
    }

    /**
     * Save the state so we can restore it later
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // This key must match the one read in onActivityCreated.
        savedInstanceState.putBoolean(IS_VIEW_INITIALIZED, mIsViewInitialized);
    }
}
