/*
 * Base class for settings screens that share one sub-toolbar. setupActionControlView finds the
 * toolbar inside the fragment's view and caches each of its controls in the fields below.
 * displayActionControlView then switches between a title-only mode and a mode that shows every
 * button except the title. The setup call must come after the fragment view exists and before any
 * display call, because every display method dereferences a cached field and would throw on null.
 * Navigation goes through the parent fragment, which must be a BaseContainerFragment.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.ActionControlView;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseFragment;

public abstract class BaseSettingFragment extends BaseFragment implements BaseFragment.SubToolbarAction, ActionControlView {

    protected Button m_addEditBtn;
    protected View m_toolbar;
    protected Button m_cancelBtn;
    protected Button m_doneBtn;
    protected ImageButton m_toolbarNavBackBtn;
    /**
     * The code here hides this label in every case: setup sets it to GONE, and both branches of
     * displayNavigateBackButton do the same.
     */
    protected TextView m_previousFragmentName;
    protected ImageButton m_toolbarSortBtn;
    protected Button m_saveBtn;
    protected TextView m_tittleControl;
    protected Button m_updateBtn;

    /**
     * Dialog mode leaves only the title visible. Otherwise every button is shown and the title is
     * hidden. This re-finds m_toolbar but does not re-cache the buttons, so the controls found by
     * the last setupActionControlView call are the ones that change.
     */
    @Override
    public void displayActionControlView(boolean shownAsDialog) {

        //Set the Tabs_Settings_layout Fragment id: tab_settings_sub_toolbar
        m_toolbar = getView().findViewById(R.id.tab_settings_sub_toolbar);

        //Hide everything except the title
        if (shownAsDialog) {
            displayDoneButton(false);
            displaySortButtonControlView(false);
            displayNavigateBackButton(false);
            displayTittleControlView(true);
            displayAddEditButton(false);
            displaySaveButton(false);
            displayCancelButton(false);
            displayUpdateButton(false);

        } else { /* not shownAsDialog*/

            //Show everything except the title
            displayDoneButton(true);
            displaySortButtonControlView(true);
            displayNavigateBackButton(true);
            displayTittleControlView(false);
            displayAddEditButton(true);
            displaySaveButton(true);
            displayCancelButton(true);
            displayUpdateButton(true);
        }
    }

    /**
     * Hidden controls use GONE rather than INVISIBLE, so they take no space in the toolbar layout.
     */
    @Override
    public void displayAddEditButton(boolean visibilityFlag) {
        if (visibilityFlag == true) {
            m_addEditBtn.setVisibility(View.VISIBLE);
        } else {
            m_addEditBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayCancelButton(boolean visibilityFlag) {
        if (visibilityFlag == true) {
            m_cancelBtn.setVisibility(View.VISIBLE);
        } else {
            m_cancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayDoneButton(boolean visibilityFlag) {
        if (visibilityFlag == true) {
            m_doneBtn.setVisibility(View.VISIBLE);
        } else {
            m_doneBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayNavigateBackButton(boolean visibilityFlag) {
        // The previous-fragment label goes GONE in both branches, so only the back arrow itself is
        // toggled.
        if (visibilityFlag == true) {
            m_toolbarNavBackBtn.setVisibility(View.VISIBLE);
            m_previousFragmentName.setVisibility(View.GONE);
        } else {
            m_toolbarNavBackBtn.setVisibility(View.GONE);
            m_previousFragmentName.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySaveButton(boolean visibilityFlag) {
        if (visibilityFlag == true) {
            m_saveBtn.setVisibility(View.VISIBLE);
        } else {
            m_saveBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySortButtonControlView(boolean visibilityFlag) {
        if (visibilityFlag == true) {
            m_toolbarSortBtn.setVisibility(View.VISIBLE);
        } else {
            m_toolbarSortBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayTittleControlView(boolean visibilityFlag) {
        if (visibilityFlag == true) {
            m_tittleControl.setVisibility(View.VISIBLE);
        } else {
            m_tittleControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayUpdateButton(boolean visibilityFlag) {
        if (visibilityFlag == true) {
            m_updateBtn.setVisibility(View.VISIBLE);
        } else {
            m_updateBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Pops the parent container's stack. This throws ClassCastException if the fragment is hosted
     * by anything other than a BaseContainerFragment.
     */
    protected void goBackFragment() {
        ((BaseContainerFragment) getParentFragment()).popFragment();
    }

    /**
     * Delegates to the parent container, so the new fragment replaces this one inside the
     * container's placeholder rather than at activity level.
     */
    protected void replaceFragment(BaseFragment pFragment, boolean pIsAddToBackStack, boolean pIsAnimation, boolean pIsFirstTabFralment) {
        ((BaseContainerFragment) getParentFragment()).replaceFragment(pFragment, pIsAddToBackStack, pIsAnimation, pIsFirstTabFralment);
    }

    /**
     * m_toolbar must be looked up first because every setup method below searches inside it.
     * getView() must be non-null, so call this from onViewCreated or later.
     */
    @Override
    public void setupActionControlView() {
        m_toolbar = getView().findViewById(R.id.tab_settings_sub_toolbar);
        setupAddEditButton();
        setupDoneButton();
        setupNavigateBackButton();
        setupSortButtonControlView();
        setupTittleControlView();
        setupSaveButton();
        setupCancelButton();
        setupUpdateButton();
    }

    @Override
    public void setupAddEditButton() {
        m_addEditBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_add_edit);
    }

    @Override
    public void setupCancelButton() {
        m_cancelBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_cancel_btn);
    }

    @Override
    public void setupDoneButton() {
        m_doneBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_done_btn);
    }

    @Override
    public void setupNavigateBackButton() {
        m_toolbarNavBackBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_nav_back);
        // The back arrow is wired here once, so any subclass gets pop-back behaviour without its
        // own listener.
        m_toolbarNavBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackFragment();
            }
        });
        m_previousFragmentName = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_parent_title);
        m_previousFragmentName.setVisibility(View.GONE);
    }

    @Override
    public void setupSaveButton() {
        m_saveBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_save_btn);
    }

    @Override
    public void setupSortButtonControlView() {
        m_toolbarSortBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_sort_btn);
    }

    @Override
    public void setupTittleControlView() {
        m_tittleControl = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_fragment_tittle);
        // The title comes from getFragmentName(), so the name must be set before setup runs.
        // ListSettingFragment does this in onAttach.
        m_tittleControl.setText(getFragmentName());
    }

    @Override
    public void setupUpdateButton() {
        m_updateBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_update_btn);
    }
}
