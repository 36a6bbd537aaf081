/*
 * Shows and hides the independent connection panel, a container view in the tab host activity that
 * holds one IndependentConnectionSettingFragment. init sets the activity once. inflateView must
 * run before any show, hide, toggle or state query, because those all use the container that
 * inflateView looks up. Visibility changes are posted to the main thread, and after each change
 * the registered appear listener is told; hiding also asks the dial pad to update. onSaveState
 * writes the fragment and the visible flag into the activity's bundle, so inflateView can restore
 * both after recreation.
 */
package com.fenrelio.timpanogos.dialer.ui.component.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.ui.fragment.dialer.DialPadSingletonListener;

/**
 * It's a class that holds all logic about Independent Connection Screen. Show Hide Etc
 */
public class IndependentConnectionHandler {

    private static final String TAG = IndependentConnectionHandler.class.getSimpleName();

    /**
     * Static and shared through the single instance; init sets it, and it is used to find views
     * and to reach the fragment manager.
     */
    private static TabHostActivity m_activity;

    /**
     * The panel container looked up in inflateView; its visibility is what isShowed reports.
     */
    private ViewGroup m_parent;

    /**
     * Normally the settings fragment, which registers and clears itself; may be null, so every
     * notification checks it first.
     */
    private IOnIndependentConnectionScreenAppearListener m_appearListener;

    private View m_rootView;

    private Fragment m_fragmentContainer;

    /**
     * Bound to the main looper, so the view changes in show and hide run on the UI thread whatever
     * thread calls them.
     */
    private Handler m_mainHandler;
    /**
     * Written by show and hide, but isShowed reads the container's visibility instead.
     */
    private boolean m_isShowed = false;

    // region [ --------- Getters / Setters ---------

    public static IndependentConnectionHandler getInstance() {
        // Returns the single instance, created when the class loads.
        return m_instance;
    }

    // endregion [ Getters / Setters --------- ]

    private IndependentConnectionHandler() {
        m_mainHandler = new Handler(Looper.getMainLooper());
    }

    public IOnIndependentConnectionScreenAppearListener getAppearListener() {
        return m_appearListener;
    }

    public void setAppearListener(IOnIndependentConnectionScreenAppearListener appearListener) {
        this.m_appearListener = appearListener;
    }

    /**
     * Must be called before inflateView; a later call replaces the activity for every caller of
     * the instance.
     */
    public static void init(TabHostActivity activity) {
        m_activity = activity;
    }

    // region [ //////// Public Methods ////////

    public void hideView() {
        // There is no early return here, unlike showView, so hiding an already hidden panel still
        // notifies the listener and the dial pad again.
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                m_parent.setVisibility(View.GONE);
                if (m_appearListener != null) {
                    m_appearListener.onHide();
                }
                setShowed(false);
                DialPadSingletonListener.getInstance().updateDialPad();
            }
        });
    }

    /**
     * Finds the container view, restores or creates the settings fragment and places it into the container.
     */
    public View inflateView(Bundle savedInstanceState) {
        // Needs init to have run; every other method then uses the container found here.
        m_parent = (ViewGroup) m_activity.findViewById(R.id.connection_list_independent_view_container);

        if (savedInstanceState != null) {
            // When the key is missing, the current visibility is the default, so a container that
            // is already GONE stays hidden and nothing is shown.
            boolean isShowed = savedInstanceState.getBoolean("IndependentConnectionView", getInstance().isShowed());
            if (isShowed) {
                // Only posts the show; it runs on the main thread after the fragment below has
                // been restored and placed.
                showView();
            }
            // Reads back the fragment that onSaveState stored under the class simple name.
            m_fragmentContainer = m_activity.getSupportFragmentManager().getFragment(savedInstanceState, IndependentConnectionSettingFragment.class.getSimpleName());
        } else {
            m_fragmentContainer = new IndependentConnectionSettingFragment();
        }

        // put the fragment into its placeholder
        FragmentTransaction tr = m_activity.getSupportFragmentManager().beginTransaction();
        // The same name serves as back stack entry and tag, which lets onSaveState find the
        // fragment by tag when the field is null.
        tr.addToBackStack(IndependentConnectionSettingFragment.class.getSimpleName());
        tr.replace(R.id.connection_list_independent_view_container_placeholder,
            m_fragmentContainer,
            IndependentConnectionSettingFragment.class.getSimpleName());
        try {
            tr.commit();
            // Runs the replace immediately rather than later; any exception from commit or
            // execution is only logged, and the fragment may then not be in place.
            m_activity.getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // m_rootView is never assigned, so this returns null.
        return m_rootView;
    }

    /**
     * True only for VISIBLE, so an INVISIBLE container counts as hidden.
     */
    public boolean isShowed() {
        // TODO if you need to be optimised - or combined with m_isShowed variable
        // dont forget to check it on rotation/restoration. m_isShowed w'd be false after such operation
        return m_parent.getVisibility() == View.VISIBLE;
    }

    /**
     * Call from the activity's save step; inflateView reads back the fragment and flag written
     * here under the same keys.
     */
    public void onSaveState(Bundle savedInstanceState) {
        if (m_fragmentContainer == null) {
            m_fragmentContainer = m_activity.getSupportFragmentManager()
                    .findFragmentByTag(IndependentConnectionSettingFragment.class.getSimpleName());
        }

        m_activity.getSupportFragmentManager()
                .putFragment(savedInstanceState, IndependentConnectionSettingFragment.class.getSimpleName(),
                        m_fragmentContainer);
        savedInstanceState.putBoolean("IndependentConnectionView", isShowed());
    }

    public void setShowed(boolean showed) {
        m_isShowed = showed;
    }

    public void showView() {
        // Returns at once when the container is already visible, so the listener is not told
        // twice.
        if (isShowed()) {
            return;
        }

        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // When call forwarding is showing, its own check runs before the panel appears.
                if (CallForwardingSingleton.getInstance().isShowing()) {
                    CallForwardingSingleton.getInstance().checkAndShowCallFW();
                }
                m_parent.setVisibility(View.VISIBLE);
                // bringToFront reorders the container among its siblings; requestLayout on the
                // parent asks for a new layout pass so that order takes effect.
                m_parent.bringToFront();
                m_parent.getParent().requestLayout();
                if (m_appearListener != null) {
                    m_appearListener.onShow();
                }
                setShowed(true);
            }
        });
    }

    /**
     * Only GONE and VISIBLE are handled; an INVISIBLE container is left as it is.
     */
    public void toggle() {
        if (m_parent.getVisibility() == View.GONE) {
            showView();
        } else if (m_parent.getVisibility() == View.VISIBLE) {
            hideView();
        }
    }

    // endregion [ Public Methods //////// ]

    /**
     * Interfaces that other classes use to subscribe for events
     */
    public interface IOnIndependentConnectionScreenAppearListener {
        /**
         * Called on the main thread after the container becomes visible and is brought to front.
         */
        void onShow();

        /**
         * Called on the main thread after the container is set to GONE, before the dial pad
         * update.
         */
        void onHide();
    }

    /**
     * Created eagerly at class load; the handler is given the main looper explicitly, so the class
     * may load on any thread.
     */
    private static IndependentConnectionHandler m_instance = new IndependentConnectionHandler();
}
