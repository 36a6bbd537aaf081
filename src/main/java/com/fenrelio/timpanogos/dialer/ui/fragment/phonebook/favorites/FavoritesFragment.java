/*
 * Hosts the favorites list as a child of its inflated layout. On the first activity creation it
 * calls initFirstView, which places a FavoritesListFragment through replaceFragment. A flag kept
 * in the saved state stops that from happening again.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.favorites;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;

public class FavoritesFragment extends BaseContainerFragment {

    public static final String TAG = FavoritesFragment.class.getName();

    /**
     * Written in onSaveInstanceState and read back in onActivityCreated, so initFirstView runs
     * only when no saved state marks the view as already set up.
     */
    private boolean mIsViewInitialized;

    @Override
    public void doDefaultActions() {

    }

    @Override
    public int getPlaceHolderId() {
        return R.id.favorites_placeholder;
    }

    @Override
    protected void initFirstView() {
        Log.e(TAG, "init view");
        replaceFragment(new FavoritesListFragment(), false, true,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.e(TAG, "tab 2 container on activity created");
        if (savedInstanceState != null) {

            mIsViewInitialized = savedInstanceState.getBoolean(IS_VIEW_INITIALIZED, false);
        }
        if (!mIsViewInitialized) {
            mIsViewInitialized = true;
            initFirstView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setFragmentName(FavoritesFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_favorites, container, false);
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
