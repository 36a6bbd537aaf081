/*
 * Container tab for settings. It hosts child screens in setting_placeholder and, on first creation
 * only, loads ListSettingFragment as the root. A saved flag tells it whether the root was already
 * added, so recreation after state restore does not stack a second list on top.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;

/**
 * Settings main fragment.
 */
public class SettingFragment extends BaseContainerFragment {

    public final static String TAG = SettingFragment.class.getSimpleName();

    //region: fields

    private boolean mIsViewInitialized;


    //endregion

    @Override
    public void doDefaultActions() {

    }

    @Override
    public int getPlaceHolderId() {
        return R.id.setting_placeholder;
    }

    @Override
    protected void initFirstView() {
        // The root is not added to the back stack, so a back press cannot pop past the list and
        // leave the container empty. Animation is enabled.
        replaceFragment(new ListSettingFragment(), false, true, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored flag means the child fragments are already being restored, so initialisation
        // is skipped.
        if (savedInstanceState != null) {
            mIsViewInitialized = savedInstanceState.getBoolean(IS_VIEW_INITIALIZED, false);
        }

        // The flag is set before initFirstView, and onSaveInstanceState saves it.
        if (!mIsViewInitialized) {
            mIsViewInitialized = true;
            initFirstView();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setFragmentName(activity.getResources().getString(R.string.settings));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Inflate the layout for this fragment*/
        return inflater.inflate(R.layout.fragment_content_settings, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved flag is what the restore check in onActivityCreated reads back.
        outState.putBoolean(IS_VIEW_INITIALIZED, mIsViewInitialized);
    }
}
