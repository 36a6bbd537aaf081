package com.fenrelio.timpanogos.dialer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of every fragment of the app. It holds the fragment's display name, which sub toolbars show
 * as their title and which pages pass on as "PARENT_FRAGMENT".
 */
public class BaseFragment extends Fragment {

    /**
     * Log tag; subclasses hide it with their own TAG.
     */
    protected final String TAG = getClass().getSimpleName();

    private String m_fragmentName;

    public String getFragmentName() {
        return m_fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        m_fragmentName = fragmentName;
    }

    /**
     * Implemented by pages that own a sub toolbar: set up its controls, then show or hide them.
     */
    public interface SubToolbarAction {
        void displayActionControlView(boolean display);

        void setupActionControlView();
    }

    /**
     * Implemented by pages that take a Bundle handed over from another page.
     */
    public interface ParcelReceiver {
        void onReceived(Bundle data);
    }
}
