/*
 * Shows the About settings screen: onCreate sets the screen name from a string resource,
 * onCreateView inflates the layout, and onViewCreated sets up the toolbar and fills a scrollable
 * text view. Toolbar setup runs through setupActionControlView, which calls
 * displayActionControlView.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;

public class AboutSettingFragment extends BaseSettingFragment {
    private static final String TAG = AboutSettingFragment.class.getSimpleName();


    @Override
    public void displayActionControlView(boolean option) {
        super.displayActionControlView(option);
        // Title and back button are forced visible with true whatever option is passed, so even a
        // false call still shows them after the superclass call.
        displayTittleControlView(true);
        displayNavigateBackButton(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the name already exists when onViewCreated later runs toolbar setup.
        setFragmentName(getResources().getString(R.string.about));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_settings_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionControlView();

        TextView swUpdateInfo = (TextView) view.findViewById(R.id.settings_about_info);
        swUpdateInfo.setText(getResources().getString(R.string.settings_sw_update_info_demo));
        // Lets the TextView scroll its own text; without it, text longer than the view is clipped.
        swUpdateInfo.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void setupActionControlView() {
        super.setupActionControlView();
        displayActionControlView(true);
    }
}
