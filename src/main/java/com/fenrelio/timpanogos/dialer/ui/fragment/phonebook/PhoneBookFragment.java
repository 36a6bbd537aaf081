/*
 * A container fragment whose phonebook placeholder first gets a ContactListFragment. A boolean
 * kept in the saved Bundle records that this first view was already placed. After the fragment is
 * recreated, initFirstView is therefore not run again over whatever the placeholder then holds.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;

public class PhoneBookFragment extends BaseContainerFragment {
    public static final String TAG = PhoneBookFragment.class.getSimpleName();
    private boolean mIsViewInitialized;

    public PhoneBookFragment() {
    }

    @Override
    public void doDefaultActions() {

    }

    @Override
    public int getPlaceHolderId() {
        return R.id.phonebook_placeholder;
    }

    @Override
    protected void initFirstView() {
        // Puts the contact list into the placeholder returned by getPlaceHolderId.
        replaceFragment(new ContactListFragment(), false, true, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no saved state the flag keeps its field value, which is false on a fresh instance.
        if (savedInstanceState != null) {
            mIsViewInitialized = savedInstanceState.getBoolean(IS_VIEW_INITIALIZED, false);
        }

        // The flag is set before initFirstView, so a later save stores true even when the view was
        // just created.
        if (!mIsViewInitialized) {
            mIsViewInitialized = true;
            initFirstView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the fragment name when it attaches, before any view is created.
        setFragmentName(PhoneBookFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG,"setup tab host ====== onCreateView");
        return inflater.inflate(R.layout.fragment_content_phonebook, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_VIEW_INITIALIZED, mIsViewInitialized);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
