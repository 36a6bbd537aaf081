package com.fenrelio.timpanogos.dialer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.IOnUILoadingCompletedListener;

/**
 * Base Container Fragment, all fragment which have to contains
 * a host fragment should derive from this Base Container Fragment.
 * This class contains methods for handling general logic and
 * actions.
 */
public abstract class BaseContainerFragment extends BaseFragment {

    /**
     * The member of on uiLoading completed listener.
     * By default the reference is kept to the host activity,
     * which is notified once the view has been created.
     */
    protected IOnUILoadingCompletedListener m_onUILoadingCompletedListener;
    /**
     * Key for saving whether the view is already initialized.
     */
    protected final String IS_VIEW_INITIALIZED = "IS_VIEW_INITIALIZED";

    /**
     * method to initialize first view
     * this method has to be implemented by every inherited class
     */
    abstract protected void initFirstView();

    /**
     * get the id of layout place holder component
     * in the layout file of the container view
     */
    abstract public int getPlaceHolderId();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // IOnUILoadingCompletedListener, so every host activity must implement it.
        setOnUILoadingCompletedListener((IOnUILoadingCompletedListener) getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host is told loading is complete on every view creation, with an empty Bundle.
        if (getOnUILoadingCompletedListener() != null) {
            getOnUILoadingCompletedListener().onLoadingCompleted(new Bundle());
        }
    }

    /**
     * method to navigate to a specific section of a sub tab
     * this method is used in case of multi fragments structure to navigate directly
     * to a child subtab in a tab
     * also could be used to perform separate operation needed for specific container
     */
    public void navigateToSubTab(String targetSubTabTag) {
    }

    /**
     * pops the current fragment from the child fragment manager
     * @return true if current fragment has popped
     */
    public boolean popFragment() {
        boolean isPop = false;
        Log.e(TAG, "pop fragment: " + getChildFragmentManager().getBackStackEntryCount());
        // Only a non-empty child back stack is popped; with an empty one the caller gets false and
        // may handle back navigation itself.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            isPop = true;
            getChildFragmentManager().popBackStack();
        }
        // The keyboard is hidden whether or not anything was popped.
        hideKeyboardIfVisible();
        return isPop;
    }

    /**
     * hides virtual keyboard if not hidden
     */
    public void hideKeyboardIfVisible() {
        // getActivity() is null once detached, so this must only run while attached.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * method to navigate to fragment
     *
     * @param fragment      is the <code>Fragment</code> which will replace the current
     *                      fragment in the container
     * @param isBackStack   boolean flag to add the replaced fragment to back stack
     * @param isKeepPrevVis unused
     * @param withAnimation boolean flag to apply slide animations
     */
    public void replaceFragment(Fragment fragment, boolean isBackStack, boolean isKeepPrevVis, boolean withAnimation) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (isBackStack) {
            // The back stack entry is named after the entry count before this push, so the first
            // pushed entry is "0" and the next is "1".
            transaction.addToBackStack("" + getChildFragmentManager().getBackStackEntryCount());
        }

        if (withAnimation) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }

        // Tagging with the simple class name means two instances of one class share a tag, and a
        // later lookup by that tag can return either.
        transaction.replace(getPlaceHolderId(), fragment, fragment.getClass().getSimpleName());

        try {

            // Committing and then executing pending transactions makes the replacement take effect
            // before this method returns. Any exception, such as committing after state is saved,
            // is only logged and the fragment is not shown.
            transaction.commit();
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }


    }

    /**
     * @return the on uiLoading completed listener.
     */
    public IOnUILoadingCompletedListener getOnUILoadingCompletedListener() {
        return m_onUILoadingCompletedListener;
    }

    /**
     * Sets the on uiLoading completed listener.
     *
     * @param onUILoadingCompletedListener the on uiLoading completed listener
     */
    public void setOnUILoadingCompletedListener(IOnUILoadingCompletedListener onUILoadingCompletedListener) {
        this.m_onUILoadingCompletedListener = onUILoadingCompletedListener;
    }


    /**
     * method to perform default actions
     */
    public abstract void doDefaultActions();
}
