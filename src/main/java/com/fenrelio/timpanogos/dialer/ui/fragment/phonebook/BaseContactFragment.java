/*
 * Looks up the sub toolbar's buttons for phonebook fragments, shows or hides them, and passes
 * navigation to the parent container fragment. setupActionControlView must run once the fragment's
 * view exists: it finds the toolbar in that view, and each setup method then finds its own button
 * inside the toolbar. The display methods read the button fields, so they need that setup first.
 * goBackFragment and replaceFragment need the parent fragment to be a BaseContainerFragment.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.AddButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.CancelButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.DoneButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.EditButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.SaveButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.SortButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseFragment;

public abstract class BaseContactFragment
    extends BaseFragment
    implements
    View.OnClickListener,
    BaseFragment.SubToolbarAction,
    CancelButtonControlView,
    EditButtonControlView,
    AddButtonControlView,
    DoneButtonControlView,
    SaveButtonControlView,
    SortButtonControlView
{
    protected View m_toolbar;
    protected Button m_cancelBtn;
    protected Button m_doneBtn;
    protected Button m_saveBtn;
    protected ImageButton m_toolbarSortBtn;

    /**
     * Inverts its argument: true hides the done, sort, save and cancel buttons, and false shows
     * them. It looks the toolbar up again, but the buttons come from the earlier setup, so a
     * button field that was never set throws here.
     */
    public void displayActionControlView(boolean display)
    {
        m_toolbar = getView().findViewById(R.id.tab_phonebook_sub_toolbar);

        displayDoneButton(!display);
        displaySortButtonControlView(!display);
        displaySaveButton(!display);
        displayCancelButton(!display);
    }

    @Override
    public void displayCancelButton(boolean display)
    {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the toolbar.
        if( display ) {
            m_cancelBtn.setVisibility(View.VISIBLE);
        }
        else {
            m_cancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayDoneButton(boolean display)
    {
        if( display ) {
            m_doneBtn.setVisibility(View.VISIBLE);
        }
        else {
            m_doneBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySaveButton(boolean display)
    {
        if( display ) {
            m_saveBtn.setVisibility(View.VISIBLE);
        }
        else {
            m_saveBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySortButtonControlView(boolean display)
    {
        if( display ) {
            m_toolbarSortBtn.setVisibility(View.VISIBLE);
        }
        else {
            m_toolbarSortBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Pops this fragment off the parent's stack. If the parent is not a BaseContainerFragment, the
     * cast throws ClassCastException.
     */
    protected void goBackFragment()
    {
        ((BaseContainerFragment)getParentFragment()).popFragment();
    }


    /**
     * Passes all four flags unchanged to the parent container, which does the replacement itself.
     */
    protected void replaceFragment(
        BaseFragment fragment ,
        boolean addToBackStack ,
        boolean animated ,
        boolean fake
    )
    {
        ((BaseContainerFragment) getParentFragment())
            .replaceFragment( fragment , addToBackStack , animated , fake );
    }

    @Override
    public void setupActionControlView()
    {
        // Must come first, because each setup call below searches only inside m_toolbar.
        m_toolbar = getView().findViewById(R.id.tab_phonebook_sub_toolbar);

        setupDoneButton();
        setupSortButtonControlView();
        setupSaveButton();
        setupCancelButton();
    }

    @Override
    public void setupCancelButton()
    {
        m_cancelBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_cancel_btn);
    }
    @Override
    public void setupDoneButton()
    {
        m_doneBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_done_btn);
    }
    @Override
    public void setupSaveButton()
    {
       m_saveBtn = (Button ) m_toolbar.findViewById(R.id.sub_toolbar_save_btn);
    }
    @Override
    public void setupSortButtonControlView()
    {
        m_toolbarSortBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_sort_btn);
    }
}
