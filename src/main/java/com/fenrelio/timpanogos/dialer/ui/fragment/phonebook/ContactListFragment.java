/*
 * Shows the phone book as a fast-scrolling list with sticky headers and turns a tap on a contact
 * into a dial request. While call forwarding is being set up, the tap instead picks a forwarding
 * number and hands it back to the forwarding screen. onViewCreated loads the contacts in the saved
 * sort order and binds one adapter to both the list and the search view. onActivityCreated then
 * wires the sub-toolbar through setupActionControlView. Which buttons show depends on Utils'
 * instant state, ActiveCallSingleton's temporary hide action, and the contact bundle kept on the
 * activity through IContactJar, whose edit flag reopens edit mode when the list comes back.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SortBy;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.ui.component.CustomDialog;
import com.fenrelio.timpanogos.dialer.ui.component.SofterSearchView;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.IActiveCallScreenUpdaterListener;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.ICallForwardingScreenUpdaterListener;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.IndexScroller;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Registered with ActiveCallSingleton and CallForwardingSingleton in onViewCreated and removed
 * from both in onDestroyView, so updateScreen and updateScreenForCallForwarding arrive only while
 * the view exists; both callbacks change the sub-toolbar buttons and the row edit controls.
 */
public class ContactListFragment extends BaseContactFragment implements IActiveCallScreenUpdaterListener,ICallForwardingScreenUpdaterListener {

    public static final String TAG = ContactListFragment.class.getName();

    /**
     * Contacts loaded in onViewCreated; onActivityCreated reads them only to hide Edit when the
     * list is empty, and re-sorting builds a new list without replacing this one.
     */
    private List<Contact> m_contacts;

    /**
     * UI elements of the editor bar
     */
    private Button m_addBtn;
    /**
     * Toolbar Edit button, looked up in setupEditButton; shown and hidden by displayEditButton.
     */
    private Button m_toolbar_edit;
    /**
     * Sort button, looked up in setupSortButtonControlView; a click opens the sort dialog.
     */
    private ImageButton m_sortBtn;

    /**
     * List of contacts; its adapter is replaced every time the user confirms a new sort order.
     */
    private StickyListHeadersListView m_contactList;

    /**
     * Filter view; it always receives the same adapter as m_contactList, so searching filters the
     * list the user currently sees.
     */
    private SofterSearchView m_softerSearchView;

    /**
     * Enters edit mode: the toolbar shows only Done, and every row gets its edit and remove
     * controls. The controls are set on the row views themselves, so the scroll listener installed
     * below sets them again for rows that scroll into view.
     */
    private void displayEditMode() {
        Log.d(TAG, "editBtn button clicked");

        Log.e(TAG, "Display edit mode");

        // Done is the only way out of edit mode; its handler calls resetToDefault, which restores
        // Edit and Add.
        displayEditButton(false);
        displayAddButton(false);
        displayCancelButton(false);
        displaySaveButton(false);
        displayDoneButton(true);

        // The bound is inclusive, so last minus first plus one rows are visited; with first
        // visible 5 and last visible 12, i runs 0 to 7 and covers adapter positions 5 to 12.
        for (int i = 0; i <= m_contactList.getLastVisiblePosition() - m_contactList.getFirstVisiblePosition(); i++) {
            final View item = m_contactList.getListChildAt(i);

            // The child index counts from the first visible row; the adapter position adds it.
            final int position = m_contactList.getFirstVisiblePosition() + i;
            // Each row layout must contain both the edit and the remove view, because the lookups
            // here are used without a null check.
            View editView = item.findViewById(R.id.list_item_contact_edit);

            editView.setVisibility(View.VISIBLE);

            // Captures the adapter position, so the edit click opens the contact shown in that row
            // at the moment edit mode was entered.
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContactEditFragment(item, position);
                }
            });

            View removeView = item.findViewById(R.id.list_item_contact_remove);
            removeView.setVisibility(View.VISIBLE);
        }

        // Replaces any earlier scroll listener; resetEditState installs the opposite listener, so
        // the listener that is active tracks whether edit mode is on.
        m_contactList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(TAG, "OnScroll-Edit => firstVisibleItem=" + firstVisibleItem + " visibleItemCount=" + visibleItemCount + " totalItemCount=" + totalItemCount);
                // Covers the positions firstVisibleItem through firstVisibleItem plus
                // visibleItemCount minus one and turns the edit controls back on, since rows
                // rebound while scrolling may come back without them.
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    Log.d(TAG, "OnScroll-Edit i=" + i);

                    final int position = i;
                    // Looks the row up by its adapter position, not by child index, because
                    // onScroll reports adapter positions.
                    final View item = Utils.getViewByPosition(position, m_contactList);
                    View editView = item.findViewById(R.id.list_item_contact_edit);
                    editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openContactEditFragment(item, position);
                        }
                    });

                    editView.setVisibility(View.VISIBLE);

                    View removeView = item.findViewById(R.id.list_item_contact_remove);
                    removeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns to the call-forwarding screen; the extras carry the chosen number, or nothing when
     * the user cancels.
     */
    private void navigateBackToCallForward(Bundle extras) {
        CallForwardingSingleton.getInstance().getTabHostActivity().backToCallForwardingView(extras);
    }

    /**
     * Opens the detail screen for the contact at the given adapter position in edit mode.
     */
    private void openContactEditFragment(View item, int position) {
        // Reads the contact from the adapter that is current, so after a re-sort the position
        // matches the re-sorted order.
        Contact selectedContact = (Contact) m_contactList.getAdapter().getItem(position);

        // Holds the detail screen's arguments; PARENT_FRAGMENT and SUB_TOOL_BAR_TITLE name the
        // caller and set the title text.
        Bundle contact = new Bundle();
        contact.putString("PARENT_FRAGMENT", getFragmentName());
        contact.putBoolean("edit_mode", true);
        contact.putString("SUB_TOOL_BAR_TITLE", "Contact Detail");

        // The same bundle is also stored on the activity through setContact on the next line. When
        // this list is rebuilt, setupActionControlView finds edit_mode set to true and reopens
        // edit mode.
        contact.putParcelable(Contact.TAG, selectedContact);

        ((IContactJar) getActivity()).setContact(contact);

        // The detail fragment receives the same bundle object as the one stored on the activity.
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(contact);
        replaceFragment(fragment, true, false, true);
    }

    /**
     * Hides the edit and remove controls on the visible rows and installs a scroll listener that
     * hides them on rows that scroll into view. The loop bound is the same inclusive count used in
     * displayEditMode.
     */
    private void resetEditState() {
        for (int i = 0; i <= m_contactList.getLastVisiblePosition() - m_contactList.getFirstVisiblePosition(); i++) {
            View item = m_contactList.getListChildAt(i);
            View editView = item.findViewById(R.id.list_item_contact_edit);
            editView.setVisibility(View.GONE);
            View removeView = item.findViewById(R.id.list_item_contact_remove);
            removeView.setVisibility(View.GONE);
        }

        // Replaces the edit-mode scroll listener, so after leaving edit mode no scroll turns the
        // controls back on.
        m_contactList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(TAG, "OnScroll-Edit => firstVisibleItem=" + firstVisibleItem + " visibleItemCount=" + visibleItemCount + " totalItemCount=" + totalItemCount);
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    Log.d(TAG, "OnScroll-Edit i=" + i);

                    // Rows are found by adapter position, as in the edit-mode listener.
                    View item = Utils.getViewByPosition(i, m_contactList);
                    View editView = item.findViewById(R.id.list_item_contact_edit);
                    editView.setVisibility(View.GONE);

                    View removeView = item.findViewById(R.id.list_item_contact_remove);
                    removeView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Leaves edit mode: the toolbar shows Edit and Add again, and the shared contact bundle is
     * cleared.
     */
    private void resetToDefault() {
        displayEditButton(true);
        displayAddButton(true);
        displayCancelButton(false);
        displayDoneButton(false);
        displaySaveButton(false);
        // Must run so the row controls and the edit scroll listener are removed together with the
        // toolbar change.
        resetEditState();

        // Clearing edit_mode and the stored contact stops setupActionControlView from reopening
        // edit mode the next time this list is built. When no bundle has been stored, nothing
        // needs clearing.
        if (((IContactJar) getActivity()).getContact() != null) {
            ((IContactJar) getActivity()).getContact().putParcelable(Contact.TAG, null);
            ((IContactJar) getActivity()).getContact().remove("edit_mode");
        }
    }

    private void saveChanges() {

    }

    /**
     * Sets the toolbar for the plain list. While forwarding is being set up, isShow true leaves
     * only Cancel and Sort visible. Otherwise isShow true shows Add, Edit and Sort and hides
     * Cancel, Done and Save. setupActionControlView calls it with true.
     */
    @Override
    public void displayActionControlView(boolean isShow) {
        // Compared with !=, an enum identity check; the item click handler compares the same state
        // with equals.
        if(Utils.getInstantState() == Utils.InstantState.InForwardSetting){
            displayCancelButton(isShow);
            displayAddButton(!isShow);
            displayEditButton(!isShow);
            displayDoneButton(!isShow);
            displaySaveButton(!isShow);
            displaySortButtonControlView(isShow);
        }else {
            // Outside the forwarding flow, Cancel is the opposite of Add and Edit, so isShow false
            // leaves only Cancel visible.
            displayCancelButton(!isShow);
            displayAddButton(isShow);
            displayEditButton(isShow);
            displayDoneButton(!isShow);
            displaySaveButton(!isShow);
            displaySortButtonControlView(isShow);
        }

    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden buttons take no room in the toolbar; the other
     * display methods below do the same.
     */
    @Override
    public void displayAddButton(boolean isShow) {
        if (isShow)
            m_addBtn.setVisibility(View.VISIBLE);
        else
            m_addBtn.setVisibility(View.GONE);
    }

    /**
     * m_cancelBtn is inherited, is not declared here, and is assigned in setupCancelButton, which
     * must run first.
     */
    @Override
    public void displayCancelButton(boolean isShow) {
        if (isShow)
            m_cancelBtn.setVisibility(View.VISIBLE);
        else
            m_cancelBtn.setVisibility(View.GONE);
    }

    /**
     * m_doneBtn is inherited and is assigned in setupDoneButton.
     */
    @Override
    public void displayDoneButton(boolean isShow) {
        if (isShow)
            m_doneBtn.setVisibility(View.VISIBLE);
        else
            m_doneBtn.setVisibility(View.GONE);
    }

    @Override
    public void displayEditButton(boolean isShow) {
        if (isShow)
            m_toolbar_edit.setVisibility(View.VISIBLE);
        else
            m_toolbar_edit.setVisibility(View.GONE);
    }

    /**
     * m_saveBtn is inherited and is assigned in setupSaveButton.
     */
    @Override
    public void displaySaveButton(boolean isShow) {
        if (isShow)
            m_saveBtn.setVisibility(View.VISIBLE);
        else
            m_saveBtn.setVisibility(View.GONE);
    }

    @Override
    public void displaySortButtonControlView(boolean isShow) {
        if (isShow)
            m_sortBtn.setVisibility(View.VISIBLE);
        else
            m_sortBtn.setVisibility(View.GONE);
    }

    /**
     * By this point onViewCreated has run, so m_contacts and the view hierarchy that
     * setupActionControlView searches already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the fragment name that onSaveInstanceState wrote under "name", overriding the
        // name set in onAttach.
        if (savedInstanceState != null) {
            setFragmentName(savedInstanceState.getString("name"));
        }

        setupActionControlView();

        // Hide the edit button when the phonebook list is empty
        if (m_contacts.isEmpty()) {
            displayEditButton(false);
        }
    }

    /**
     * Sets the default fragment name from the phone_book string; it is put in the PARENT_FRAGMENT
     * argument of detail screens and saved with the instance state.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setFragmentName(getResources().getString(R.string.phone_book));
    }

    /**
     * Handles the Add button when it is in its Add role. setupAddButton and updateScreen attach
     * this fragment as the listener only in that role; in the Cancel role they attach their own
     * handler.
     */
    @Override
    public void onClick(View view) {
        if (view == m_addBtn) {
            // edit_mode false marks the detail screen as a new contact, and the title reads New
            // Contact.
            Bundle contact = new Bundle();
            contact.putString("PARENT_FRAGMENT", getFragmentName());
            contact.putBoolean("edit_mode", false);
            contact.putString("SUB_TOOL_BAR_TITLE", "New Contact");

            ContactDetailFragment fragment = new ContactDetailFragment();
            fragment.setArguments(contact);

            ((IContactJar) getActivity()).setContact(null);
            // setContact(null) just before this clears the shared bundle, so an earlier edit flag
            // cannot reopen edit mode when the list returns.
            replaceFragment(fragment, true, false, true);
        }
        // Logs the id of every view this listener receives, whatever the branch.
        Log.d(TAG, view.getId() + " clicked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_phonebook_contacts_list, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onActivityCreated when the fragment is rebuilt.
        outState.putString("name", getFragmentName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes addScreenListener from onViewCreated, so the singleton stops calling updateScreen
        // after the view and its buttons are gone.
        ActiveCallSingleton.getInstance().removeScreenListener(this);
        CallForwardingSingleton.getInstance().clearUpdateScreen(this);
    }

    /**
     * Registers both listeners, loads and sorts the contacts, and binds the list, index bar, item
     * clicks and search view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration happens before the toolbar buttons are assigned in onActivityCreated, so
        // updateScreen relies on m_addBtn being set by then.
        ActiveCallSingleton.getInstance().addScreenListener(this);
        CallForwardingSingleton.getInstance().setUpdateScreen(this);

        // get list of contacts
        m_contacts =
            ContactManager.getInstance().getContacts(
                SortBy.valueOf(Utils.getSortPhonebook(getContext())), Utils.isSortPhonebookASC(getContext()));

        // SortBy.valueOf throws if the saved sort string is not exactly the name of a SortBy
        // constant; the second argument picks ascending or descending order.
        final ContactListViewAdapter adapter =
            new ContactListViewAdapter(view.getContext(), m_contacts);

        // The list and the search view share this adapter; the sort dialog later replaces it in
        // both.
        m_contactList = (StickyListHeadersListView) view.findViewById(R.id.list_view_phone_book);
        m_contactList.setAdapter(adapter);
        m_contactList.setFastScrollEnabled(true);

        // setup IndexScroller
        IndexScroller indexScroller = m_contactList.getIndexScroller();
        // The index bar may be absent, so colouring it is skipped when getIndexScroller returns
        // null.
        if (indexScroller != null) {
            indexScroller.setIndexTextColor(ContextCompat.getColor(getContext(), R.color.custom_orange_lighter_65_pct));
            indexScroller.setIndexBarColor(ContextCompat.getColor(getContext(), R.color.white));
            indexScroller.setAlwaysVisible(true);
        }
        m_contactList.setFastScrollAlwaysVisible(true);

        // Handles a tap on a contact. When the setting to expand phone book entries is off, each
        // default number is used. When it is on, the number of numbers decides: none shows a
        // message, one is used directly, and more than one opens a chooser.
        m_contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read on every tap, so a change to the setting applies without rebuilding the
                // list.
                boolean expand = PreferencesSettingsManager.getInstance().getPreferencesSettings().expandsPhoneBookEntries();

                Contact contact = (Contact) m_contactList.getItemAtPosition(position);
                final List<ContactNumber> numbers = contact.getContactNumbers();

                // Acts on each number flagged as default; a contact with no flagged number does
                // nothing here.
                if (!expand) {
                    for (final ContactNumber number : numbers) {
                        if (number.isDefaultNumber()) {
                            // While forwarding is being set up, the number is saved through Utils
                            // and also passed back in the forwardCallSetting extra instead of
                            // being dialled.
                            if(Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)){
                                Utils.setSelectedNumberToForward(number.getNumber());
                                Bundle extras = new Bundle();
                                extras.putString("forwardCallSetting", number.getNumber());
                                navigateBackToCallForward(extras);
                            } else {
                                // A hide action other than None means an active call screen was
                                // set aside; it is brought back and the action reset before the
                                // new number is dialled.
                                if(ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                                    Log.d("backToView", "ContactListFragment updateScreen 1 call backToView =======");
                                    ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                                }
                                DeviceCommunicatorMgmt.getInstance().call(number.getNumber());
                            }
                        }
                    }
                } else {
                    // With expansion on, a contact with no numbers goes to the "no number" dialog
                    // at the else branch below.
                    if (numbers.size() > 0) {
                        if (numbers.size() > 1) {
                            // The chooser lists the contact's numbers; the position clicked in the
                            // dialog indexes this adapter.
                            final ExpandedContactAdapter adapter = new ExpandedContactAdapter(getContext(), contact.getContactNumbers());
                            AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int position) {
                                        // The same forwarding, return-to-call and dial steps as in
                                        // the non-expanded branch, applied to the number the user
                                        // picked.
                                        final ContactNumber number = (ContactNumber) adapter.getItem(position);


                                        if(Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)){
                                            Utils.setSelectedNumberToForward(number.getNumber());
                                            Bundle extras = new Bundle();
                                            extras.putString("forwardCallSetting", number.getNumber());
                                            navigateBackToCallForward(extras);
                                        }else{
                                            if(ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone)
                                            {
                                                ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                                                Log.d("backToView", "ContactListFragment updateScreen 2 call backToView =======");
                                                ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                                            }

                                            DeviceCommunicatorMgmt.getInstance().call(number.getNumber());
                                            Log.d(TAG, number.getNumber() + " is called ");
                                        }
                                    }
                                }).create();
                            // The divider and background are set after create() and before show(),
                            // once the dialog's list view can be reached.
                            dialog.getListView().setDividerHeight(3);
                            dialog.getListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_orange_lighter_65_pct));
                            dialog.show();
                        } else {
                            // A single number is used at once, with no chooser.
                            if(Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)){
                                Utils.setSelectedNumberToForward(numbers.get(0).getNumber());
                                Bundle extras = new Bundle();
                                extras.putString("forwardCallSetting", numbers.get(0).getNumber());
                                navigateBackToCallForward(extras);
                            }else {
                                if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                                    ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                                    Log.d("backToView", "ContactListFragment updateScreen 3 call backToView =======");
                                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                                }
                                DeviceCommunicatorMgmt.getInstance().call(numbers.get(0).getNumber());
                            }
                        }
                    } else {
                        // Shown when the contact has no numbers; its one button only closes the
                        // dialog.
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setPositiveButton(getResources().getString(R.string.smg_got_it), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setMessage(getResources().getString(R.string.smg_contact_no_number)).create();
                        dialog.show();
                    }
                }
            }
        });

        // setup search view
        m_softerSearchView = (SofterSearchView) view.findViewById(R.id.phonebook_filter);
        // Filtering runs on the same adapter as the list, so search results show in the list
        // itself.
        m_softerSearchView.setViewAdapter(adapter);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Passes the state to the base fragment, then writes it into a new Parcel from Parcel.obtain.
     */
    @Override
    public void setInitialSavedState(Fragment.SavedState state) {
        super.setInitialSavedState(state);

        state.writeToParcel(Parcel.obtain(), 1);
    }

    /**
     * Must run after the view exists: it finds the toolbar, then the buttons inside it, and only
     * then sets visibility, because every display method uses the button fields.
     */
    @Override
    public void setupActionControlView() {
        // m_toolbar is inherited; each setup method below looks up its button inside it.
        m_toolbar = getView().findViewById(R.id.tab_phonebook_sub_toolbar);

        ((Toolbar) m_toolbar).setContentInsetsAbsolute(0, 0);

        // Add comes first because updateScreen, called below, changes m_addBtn's text and
        // listener.
        setupAddButton();

        setupEditButton();

        setupCancelButton();

        setupDoneButton();

        setupSaveButton();

        setupSortButtonControlView();

        // Gives the default layout before updateScreen and the edit-mode check adjust it.
        displayActionControlView(true);

        // Adapts the toolbar to the active call's current state, which may have changed while this
        // view did not exist.
        updateScreen(ActiveCallSingleton.getInstance().isShowNonDefault());

        Bundle extras = ((IContactJar) getActivity()).getContact();

        // Edit mode is restored only when the shared bundle carries edit_mode true, as set by
        // openContactEditFragment; the stored contact is cleared first.
        if (extras != null && extras.getBoolean("edit_mode", false)) {
            ((IContactJar) getActivity()).getContact().putParcelable(Contact.TAG, null);
            displayEditMode();
        }
    }

    /**
     * Gives the Add button one of two roles. With no temporary hide action it adds a contact.
     * Otherwise it reads Cancel and abandons the pending transfer or new call, then returns to the
     * call screen.
     */
    @Override
    public void setupAddButton() {
        m_addBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_add_btn);
        // Compared with != against the None constant, so every other hide action gives the Cancel
        // role.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
            Log.d("phonebookfragment", "setup tab host ====== setupAddButton === Cancel");

            m_addBtn.setText(getResources().getString(R.string.cancel));
            m_addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is switched back to Add first, so it works as Add when the view
                    // returns.
                    m_addBtn.setText(getResources().getString(R.string.add));
                    m_addBtn.setOnClickListener(ContactListFragment.this);
                    // Must run before the action is reset to None below. Both transfer actions
                    // cancel the transfer and a new call is ended, each on the stored line party's
                    // id.
                    switch (ActiveCallSingleton.getInstance().getActiveCallTempHideAction()) {
                        case ActiveCAllTempHideActionAssistedTransfer:
                        case ActiveCallTempHideActionBlindTransfer:
                            DeviceCommunicatorMgmt.getInstance().cancelTransfer(ActiveCallSingleton.getInstance().getLineParty().getId());
                            break;
                        case ActiveCallTempHideActionNewCall:
                            DeviceCommunicatorMgmt.getInstance().endCall(ActiveCallSingleton.getInstance().getLineParty().getId());
                            break;
                        case ActiveCallTempHideActionNone:
                            break;
                    }
                    // Resetting the action and clearing the line party after the switch keeps
                    // later handlers from acting on the same call again.
                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                    ActiveCallSingleton.getInstance().setLineParty(null);

                    Log.d("backToView", "ContactListFragment updateScreen 4 call backToView =======");

                    ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                }
            });
        } else {
            Log.d("phonebookfragment", "setup tab host ====== setupAddButton === Add");
            // The fragment's own onClick handles Add.
            m_addBtn.setOnClickListener(this);
        }
    }

    /**
     * Cancel returns to the call-forwarding screen with empty extras while forwarding is being set
     * up, and otherwise goes back through goBackFragment.
     */
    @Override
    public void setupCancelButton() {
        m_cancelBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_cancel_btn);
        m_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read on each click, not at setup time, so a change in state after
                // setup is honoured.
                if(Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)){
                    Bundle toCallForward = new Bundle();
                    navigateBackToCallForward(toCallForward);
                }else{
                    goBackFragment();
                }
            }
        });
    }

    /**
     * Done leaves edit mode through resetToDefault.
     */
    @Override
    public void setupDoneButton() {
        m_doneBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_done_btn);
        m_doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "editBtn button clicked");
                resetToDefault();
            }
        });
    }

    /**
     * Edit enters edit mode through displayEditMode.
     */
    @Override
    public void setupEditButton() {
        m_toolbar_edit = (Button) m_toolbar.findViewById(R.id.sub_toolbar_edit_btn);
        m_toolbar_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayEditMode();
            }
        });
    }

    /**
     * Save calls saveChanges, whose body is empty, and then goes back.
     */
    @Override
    public void setupSaveButton() {
        m_saveBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_save_btn);
        m_saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChanges();
                goBackFragment();
            }
        });
    }

    /**
     * Opens a dialog of radio buttons for the sort order. The current choice is pre-checked, and
     * on OK the choice is saved and the contacts are reloaded into a new adapter for the list and
     * the search view.
     */
    @Override
    public void setupSortButtonControlView() {
        m_sortBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_sort_btn);

        m_sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Click Sort phone book ");

                // extract custom layout
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated with a null parent, because the view is placed into the custom dialog
                // below.
                final View dialogView = inflater.inflate(R.layout.dialog_phonebook_sorting, null);

                // extract radio group from custom layout
                final RadioGroup sortRadioGroup = (RadioGroup) dialogView.findViewById(R.id.crg_contact_sort_by);

                // get current sort by preference
                String sortBy = Utils.getSortPhonebook(getContext());

                // traverse radio group elements and check the one matching the current sort by preference
                for (int i = 0; i < sortRadioGroup.getChildCount(); i++) {
                    View child = sortRadioGroup.getChildAt(i);

                    // make sure given child is a radio button
                    if (child instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) child;
                        // Recolours a button's text when it is checked or unchecked. The listener
                        // is attached before setChecked below, so the pre-checked button also gets
                        // the checked colour.
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    buttonView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_900));
                                } else {
                                    buttonView.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_grey_lighter_67_pct));
                                }
                            }
                        });

                        // parse radio button content description
                        String[] tokens = radioButton.getContentDescription().toString().split("-");

                        // compare with sort by preference
                        if (sortBy.equalsIgnoreCase(tokens[0]) && String.valueOf(Utils.isSortPhonebookASC(getContext())).equalsIgnoreCase(tokens[1])) {
                            // A content description must split on "-" into at least two parts. For
                            // example, "last_name-false" matches a saved LAST_NAME in descending
                            // order, because the flag is compared as the text "true" or "false",
                            // ignoring case.
                            radioButton.setChecked(true);
                        }
                    }
                }

                // build custom dialog
                final CustomDialog customDialog = new CustomDialog(getContext());
                // The dialog shows the inflated view, so the radio group and its buttons are the
                // ones prepared above.
                customDialog.setContentView(dialogView);
                customDialog.setCancelable(true);
                customDialog.setTitle(getResources().getString(R.string.title_sort_by));
                // Button labels are upper-cased from the string resources.
                customDialog.setPositiveButton(getResources().getString(R.string.ok).toUpperCase(),
                    new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A button click is sent on to the DialogInterface form of onClick
                            // with the positive button's id, and only then is the dialog
                            // dismissed.
                            onClick(customDialog, R.id.custom_dialog_positive_button);
                            customDialog.dismiss();
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // extract selected sort by radio button
                            RadioButton radioButton =
                                (RadioButton) dialogView.findViewById(sortRadioGroup.getCheckedRadioButtonId());

                            // Starts empty, so a checked id that matches no case produces an empty
                            // list.
                            List<Contact> contacts = new ArrayList<>();
                            // Each case loads the contacts in one field and direction and saves
                            // both choices, which onViewCreated reads back the next time the list
                            // is built.
                            switch (radioButton.getId()) {
                                case R.id.crbtn_contact_sort_by_company_a_z:
                                    contacts = ContactManager.getInstance().getContacts(SortBy.COMPANY, true);
                                    Utils.saveSortPhonebook(getContext(), SortBy.COMPANY);
                                    Utils.saveSortPhonebookASC(getContext(), true);
                                    break;

                                case R.id.crbtn_contact_sort_by_company_z_a:
                                    contacts = ContactManager.getInstance().getContacts(SortBy.COMPANY, false);
                                    Utils.saveSortPhonebook(getContext(), SortBy.COMPANY);
                                    Utils.saveSortPhonebookASC(getContext(), false);
                                    break;

                                case R.id.crbtn_contact_sort_by_last_name_a_z:
                                    contacts = ContactManager.getInstance().getContacts(SortBy.LAST_NAME, true);
                                    Utils.saveSortPhonebook(getContext(), SortBy.LAST_NAME);
                                    Utils.saveSortPhonebookASC(getContext(), true);
                                    break;

                                case R.id.crbtn_contact_sort_by_last_name_z_a:
                                    contacts = ContactManager.getInstance().getContacts(SortBy.LAST_NAME, false);
                                    Utils.saveSortPhonebook(getContext(), SortBy.LAST_NAME);
                                    Utils.saveSortPhonebookASC(getContext(), false);
                                    break;

                                case R.id.crbtn_contact_sort_by_first_name_a_z:
                                    contacts = ContactManager.getInstance().getContacts(SortBy.FIRST_NAME, true);
                                    Utils.saveSortPhonebook(getContext(), SortBy.FIRST_NAME);
                                    Utils.saveSortPhonebookASC(getContext(), true);
                                    break;

                                case R.id.crbtn_contact_sort_by_first_name_z_a:
                                    contacts = ContactManager.getInstance().getContacts(SortBy.FIRST_NAME, false);
                                    Utils.saveSortPhonebook(getContext(), SortBy.FIRST_NAME);
                                    Utils.saveSortPhonebookASC(getContext(), false);
                                    break;

                                default:
                                    break;
                            }

                            // A new adapter is built rather than updating the old one, because the
                            // contacts come back as a new list.
                            ContactListViewAdapter adapter = new ContactListViewAdapter(getContext(), contacts);

                            // Both views get the new adapter together, so search keeps filtering
                            // the list that is shown.
                            m_contactList.setAdapter(adapter);
                            m_softerSearchView.setViewAdapter(adapter);
                        }
                    });
                // Cancel only closes the dialog; its DialogInterface handler does nothing.
                customDialog.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(),
                    new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routed the same way as the OK button, with the negative button's id.
                            onClick(customDialog, R.id.custom_dialog_negative_button);
                            customDialog.dismiss();
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });
                // The show listener does nothing.
                customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                    }
                });
                customDialog.show();
            }
        });
    }

    /**
     * Called by ActiveCallSingleton, and once from setupActionControlView. When non-default
     * contents are shown, Edit is hidden, and Add becomes Cancel if a hide action is pending;
     * otherwise the Add role comes back.
     */
    @Override
    public void updateScreen(Boolean showNonDefault) {
        Log.d("phonebookfragment", "setup tab host ====== updateScreen === " + showNonDefault);
        // While forwarding is being set up, Edit is left as the forwarding layout set it.
        if(Utils.getInstantState() != Utils.InstantState.InForwardSetting) {
            displayEditButton(!showNonDefault);
        }
        // When showNonDefault is true and the hide action is None, the Add button is left as it
        // was.
        if (showNonDefault) {

            if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                m_addBtn.setText(getResources().getString(R.string.cancel));
                // Unlike the handler in setupAddButton, this one calls backToView before
                // cancelling. The switch still reads the hide action before it is reset below.
                m_addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_addBtn.setText(getResources().getString(R.string.add));
                        m_addBtn.setOnClickListener(ContactListFragment.this);

                        Log.d("backToView", "ContactListFragment updateScreen 5 call backToView =======");

                        ActiveCallSingleton.getInstance().getTabHostActivity().backToView();

                        // Both transfer actions cancel the transfer and a new call is ended, each
                        // using the line party's id before it is cleared.
                        switch (ActiveCallSingleton.getInstance().getActiveCallTempHideAction()) {
                            case ActiveCAllTempHideActionAssistedTransfer:
                            case ActiveCallTempHideActionBlindTransfer:
                                DeviceCommunicatorMgmt.getInstance().cancelTransfer(ActiveCallSingleton.getInstance().getLineParty().getId());
                                break;
                            case ActiveCallTempHideActionNewCall:
                                DeviceCommunicatorMgmt.getInstance().endCall(ActiveCallSingleton.getInstance().getLineParty().getId());
                                break;
                            case ActiveCallTempHideActionNone:
                                break;
                        }

                        // Resetting the action and clearing the line party come last, because the
                        // switch above needs both.
                        ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                        ActiveCallSingleton.getInstance().setLineParty(null);
                    }
                });
            }
        } else {
            // Restores the Add role for when there is no active call to return to.
            m_addBtn.setText(getResources().getString(R.string.add));
            m_addBtn.setOnClickListener(ContactListFragment.this);
        }
    }

    /**
     * Called by CallForwardingSingleton when the forwarding picker opens or closes.
     */
    @Override
    public void updateScreenForCallForwarding(boolean isShowing) {
        // Opening leaves only Cancel visible and removes any edit-mode row controls.
        if(isShowing){
            displayCancelButton(isShowing);
            displayAddButton(!isShowing);
            displayEditButton(!isShowing);
            displayDoneButton(!isShowing);
            displaySaveButton(!isShowing);
            resetEditState();
        } else {
            // Closing restores the default toolbar and clears the shared edit flag, as the Done
            // button does.
            resetToDefault();
        }

        // Looks up Cancel again and rebinds its handler after either change, since the handler
        // reads the forwarding state when it is clicked.
        setupCancelButton();
    }
}
