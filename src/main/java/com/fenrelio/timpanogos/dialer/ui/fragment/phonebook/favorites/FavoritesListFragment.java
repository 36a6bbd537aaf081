/*
 * Shows the user's favorite contacts in a sticky-header list. A tap on a row either dials a number
 * or, while call forwarding is being set, hands that number back to the forwarding screen. The
 * toolbar moves between a default mode, an edit mode with per-row edit and remove buttons, and an
 * add mode where non-favorites get checkboxes and Done marks the ticked ones as favorites. The
 * modes share m_data, the current adapter, m_checkedContact, m_newFavoriteItems and m_isAdding.
 * The lifecycle order matters: views and list listeners come first in onViewCreated, and the
 * toolbar buttons, which every display method touches, are found later in onActivityCreated.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.favorites;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.BaseContactFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.ContactDetailFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.ExpandedContactAdapter;
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.IContactJar;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.IndexScroller;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A fragment representing a list of Items.
 */
public class FavoritesListFragment extends BaseContactFragment implements IActiveCallScreenUpdaterListener, ICallForwardingScreenUpdaterListener {
    /**
     * Full class name, used as the log tag for most messages here.
     */
    public static final String TAG = FavoritesListFragment.class.getName();

    /**
     * The toolbar and its buttons stay null until setupActionControlView runs. Every display*
     * method reads them, so none may be called before that point.
     */
    private Toolbar m_toolbar;
    private Button m_toolbar_edit;
    private Button m_toolbar_done;
    private SofterSearchView m_softerSearchView;

    private Button m_addBtn;
    private Button m_cancelBtn;
    private Button m_saveBtn;
    private ImageButton m_sortBtn;


    /**
     * Assigned only when favorites are not managed automatically. Otherwise it stays null, and
     * setting it on the add button leaves that button with no click action.
     */
    private View.OnClickListener m_addOnClickListener;

    /**
     * Rows behind the current adapter: sorted favorites in default and edit mode, and the result
     * of getNonFavorites while adding.
     */
    private List<Contact> m_data;
    private StickyListHeadersListView m_favoriteList;
    private FavoriteListViewAdapter m_favoriteListViewAdapter;

    /**
     * Contacts ticked in add mode. onDoneClicked marks each one a favorite, and both Done and
     * Cancel empty it.
     */
    private List<Contact> m_newFavoriteItems;
    /**
     * One flag per row of the list last passed to createFavoriteAdapter. It is reallocated as all
     * false with every new adapter, so ticks never survive a list rebuild or re-sort.
     */
    private boolean[] m_checkedContact;
    /**
     * True only between the add click and Done or Cancel. It tells onDoneClicked whether the
     * ticked contacts must be saved or just dropped.
     */
    private boolean m_isAdding;
    /**
     * Kept from onCreateView so the sort dialog layout can be inflated later from a click handler.
     */
    private LayoutInflater m_inflater;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation changes).
     */
    public FavoritesListFragment() {
    }

    /**
     * The pending list is created here, before any view exists, so later click handlers can add to
     * it or clear it without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read back through getFragmentName when the edit screen is opened, where it is passed as
        // PARENT_FRAGMENT.
        setFragmentName(FavoritesListFragment.class.getSimpleName());
        m_newFavoriteItems = new ArrayList<>();
    }

    /**
     * Only inflates the layout; lookups and listeners wait for onViewCreated, when the view
     * hierarchy exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.m_inflater = inflater;
        return inflater.inflate(R.layout.fragment_content_favorites_list, container, false);
    }

    /**
     * Undoes both registrations made at the end of onViewCreated, so the singletons stop calling
     * updateScreen or updateScreenForCallForwarding on a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActiveCallSingleton.getInstance().removeScreenListener(this);
        CallForwardingSingleton.getInstance().clearUpdateScreen(this);
    }

    /**
     * Loads the favorites, wires the list and its search filter, sets tap handling, and registers
     * for call state updates.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The sort column and direction come from saved preferences. SortBy.valueOf throws
        // IllegalArgumentException unless the saved string exactly matches a constant name.
        m_data = ContactManager.getInstance().getFavorites(SortBy.valueOf(Utils.getSortFavorite(getContext())), Utils.isSortFavoriteASC(getContext()));

        m_favoriteList = (StickyListHeadersListView) view.findViewById(R.id.list_view_favorites);
        m_softerSearchView = (SofterSearchView) view.findViewById(R.id.favorites_filter);

        // Must follow the search view lookup, because createFavoriteAdapter hands the new adapter
        // to m_softerSearchView without a null check.
        createFavoriteAdapter(view.getContext(), m_data);

        //set to fast scroll
        m_favoriteList.setFastScrollEnabled(true);
        // The index scroller may be absent, so its colors are set only when one is returned.
        IndexScroller indexScroller = m_favoriteList.getIndexScroller();
        if (indexScroller != null) {
            indexScroller.setIndexTextColor(ContextCompat.getColor(getContext(), R.color.custom_orange_lighter_65_pct));
            indexScroller.setIndexBarColor(ContextCompat.getColor(getContext(), R.color.white));
            indexScroller.setAlwaysVisible(true);
        }
        m_favoriteList.setFastScrollAlwaysVisible(true);

        // Handles taps. With expanded entries off, it acts on the contact's default number. With
        // them on, it acts on the only number, offers a chooser for several, or shows a notice for
        // none.
        m_favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

                // Read on every tap, so a change to this setting applies without rebuilding the
                // list.
                boolean expandsPhoneBookEntries = PreferencesSettingsManager.getInstance().getPreferencesSettings().expandsPhoneBookEntries();
                Contact contact = (Contact) m_favoriteList.getItemAtPosition(position);

                List<ContactNumber> numbers = contact.getContactNumbers();

                // Acts on each number flagged as default. A contact with no default does nothing,
                // and one with two defaults would trigger the action twice, e.g. two calls.
                if (!expandsPhoneBookEntries) {
                    for (ContactNumber number : numbers) {
                        Log.d(TAG, "infor loop");
                   /* CallForwarding setting */
                        if (number.isDefaultNumber()) {
                            // While call forwarding is being set, the number is stored in Utils
                            // and sent back in a bundle under "forwardCallSetting" instead of
                            // being dialed.
                            if (Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)) {
                                Utils.setSelectedNumberToForward(number.getNumber());

                                Bundle bundle = new Bundle();
                                bundle.putString("forwardCallSetting", number.getNumber());

                                navigateBackToCallForwarding(bundle);
                            } else {
                        /* Transfer call */
                                if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                                    // A hidden active call screen (a new call or transfer in
                                    // progress) is restored, and its flag cleared, before the
                                    // number is dialed. Later taps and toolbar logic then see no
                                    // hidden call.
                                    Log.d("backToView", "FavoritesListFragment updateScreen 1 call backToView =======");
                                    ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                                }

                                DeviceCommunicatorMgmt.getInstance().call(number.getNumber());
                            }
                        }
                    }
                } else {
                    // The branch depends on the count of numbers: 0 shows a notice, 1 acts at
                    // once, and 2 or more opens a chooser.
                    if (numbers.size() > 0) {
                        if (numbers.size() > 1) {
                            // The chooser lists the contact's numbers. The dialog's `which` is the
                            // adapter index, so getItem(which) gives the chosen number.
                            ExpandedContactAdapter expandedContactAdapter = new ExpandedContactAdapter(getContext(), contact.getContactNumbers());

                            // The chosen number follows the same forwarding-or-call rule as the
                            // single-number case.
                            AlertDialog alert = new AlertDialog.Builder(getContext()).setAdapter(expandedContactAdapter, (dialog, which) -> {
                                ContactNumber contactNumber = (ContactNumber) expandedContactAdapter.getItem(which);

                            /* Call Forwarding settings */
                                if (Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)) {
                                    Utils.setSelectedNumberToForward(contactNumber.getNumber());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("forwardCallSetting", contactNumber.getNumber());

                                    navigateBackToCallForwarding(bundle);
                                } else {
                            /* Transfer call */
                                    if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                                        Log.d("backToView", "FavoritesListFragment updateScreen 2 call backToView =======");
                                        ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                                        ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                                    }

                                    DeviceCommunicatorMgmt.getInstance().call(contactNumber.getNumber());
                                    Log.d(TAG, contactNumber.getNumber() + " is called ");
                                }
                            }).create();

                            // The list is styled after create(), since the dialog builds its list
                            // view from the adapter during create.
                            ListView listView = alert.getListView();
                            listView.setDividerHeight(3);
                            listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_orange_lighter_65_pct));
                            alert.show();
                        } else {
                       /* Call Forwarding settings */
                            if (Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)) {
                                Utils.setSelectedNumberToForward(numbers.get(0).getNumber());
                                Bundle bundle = new Bundle();
                                bundle.putString("forwardCallSetting", numbers.get(0).getNumber());

                                navigateBackToCallForwarding(bundle);
                            } else {
                            /* Transfer call */
                                if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                                    Log.d("backToView", "FavoritesListFragment updateScreen 3 call backToView =======");
                                    ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                                }

                                // A single number is used directly, with no chooser shown.
                                DeviceCommunicatorMgmt.getInstance().call(numbers.get(0).getNumber());
                            }
                        }
                    } else {
                        // A contact with no numbers gets a message dialog whose only button closes
                        // it.
                        new AlertDialog.Builder(getContext()).setPositiveButton(getResources().getString(R.string.smg_got_it), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setMessage(getResources().getString(R.string.smg_contact_no_number)).create().show();
                    }
                }
            }
        });

        // The active-call singleton calls updateScreen and the forwarding singleton calls
        // updateScreenForCallForwarding. Both registrations are removed in onDestroyView.
        ActiveCallSingleton.getInstance().addScreenListener(this);

        CallForwardingSingleton.getInstance().setUpdateScreen(this);

    }

    /**
     * Rebuilds the adapter for a new list on load, cancel, add, done and re-sort. It also resets
     * the checked flags to data.size() false values, e.g. 12 contacts give 12 false flags, so data
     * must not be null.
     */
    private void createFavoriteAdapter(Context context, List<Contact> data) {
        m_favoriteListViewAdapter = new FavoriteListViewAdapter(context, data);
        m_checkedContact = new boolean[data.size()];
        if (m_favoriteList != null) {
            m_favoriteList.setAdapter(m_favoriteListViewAdapter);
        }
        m_softerSearchView.setViewAdapter(m_favoriteListViewAdapter);
    }

    /**
     * Returns control to the forwarding screen through the tab host activity held by
     * CallForwardingSingleton. An empty bundle, as Cancel sends, carries no chosen number.
     */
    private void navigateBackToCallForwarding(Bundle bundle) {
        CallForwardingSingleton.getInstance().getTabHostActivity().backToCallForwardingView(bundle);
    }

    /**
     * Leaves Done as the only toolbar action. Rows shown now get an edit button, get a remove
     * button unless favorites are automatic, and lose the checkbox. A scroll listener gives rows
     * scrolled into view the same controls.
     */
    private void displayEditMode() {
        Log.e(FavoritesListFragment.TAG, "Display edit mode");
        displayEditButton(false);
        displayAddButton(false);
        displayCancelButton(false);
        displaySaveButton(false);
        displayDoneButton(true);

        // Cleared so that Done pressed from edit mode does not save a stale add selection.
        m_isAdding = false;

        // Visits each visible child once. With first visible 4 and last 9, i runs 0 to 5, covering
        // six rows, and getListChildAt(i) takes a child index, not an adapter position.
        for (int i = 0; i <= (m_favoriteList.getLastVisiblePosition() - m_favoriteList.getFirstVisiblePosition()); i++) {
            Log.d(TAG, "infor loop");
            final View view = m_favoriteList.getListChildAt(i);
            final View edtBtn = view.findViewById(R.id.list_item_contact_edit);
            edtBtn.setVisibility(View.VISIBLE);

            // The adapter position is captured per row because the click fires later, after the
            // loop variable has moved on.
            final int position = m_favoriteList.getFirstVisiblePosition() + i;
            edtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFavoriteEditFragment(view, position);
                }
            });
            View removeBtn = view.findViewById(R.id.list_item_contact_remove);
            // The remove control is offered only when the user manages favorites by hand.
            boolean displayRemoveBtn = !PreferencesSettingsManager.getInstance().getPreferencesSettings().automaticallyManagesFavorites();
            if (displayRemoveBtn) {
                removeBtn.setVisibility(View.VISIBLE);
            } else {
                removeBtn.setVisibility(View.GONE);
            }
            final CheckBox cbx = (CheckBox) view.findViewById(R.id.list_item_contact_checkbox);
            cbx.setVisibility(View.GONE);
        }

        // The list keeps one scroll listener, so this one replaces whichever mode's listener was
        // set before. It re-applies edit controls to every row in view on each scroll callback.
        m_favoriteList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(FavoritesListFragment.TAG, "OnScroll-Edit => firstVisibleItem=" + firstVisibleItem +
                        " visibleItemCount=" + visibleItemCount +
                        " totalItemCount=" + totalItemCount);

                // Here i is an adapter position from firstVisibleItem, as position is in the loop
                // above.
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    Log.d(FavoritesListFragment.TAG, "OnScroll-Edit i=" + i);
                    final int position = i;
                    // The row is looked up by adapter position here, unlike the child index used
                    // in the first pass.
                    final View viewByPosition = Utils.getViewByPosition(i, m_favoriteList);
                    final View edtBtnOfChild = viewByPosition.findViewById(R.id.list_item_contact_edit);
                    edtBtnOfChild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFavoriteEditFragment(viewByPosition, position);
                        }
                    });
                    edtBtnOfChild.setVisibility(View.VISIBLE);
                    View removeBtnOfChild = viewByPosition.findViewById(R.id.list_item_contact_remove);
                    // Same rule as above: remove shows only when favorites are managed by hand.
                    boolean displayRemoveBtnOfChild = !PreferencesSettingsManager.getInstance().getPreferencesSettings().automaticallyManagesFavorites();
                    if (displayRemoveBtnOfChild) {
                        removeBtnOfChild.setVisibility(View.VISIBLE);
                    } else {
                        removeBtnOfChild.setVisibility(View.GONE);
                    }
                    CheckBox cbxOfChild = (CheckBox) viewByPosition.findViewById(R.id.list_item_contact_checkbox);
                    cbxOfChild.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Opens the contact detail screen in edit mode for the contact at the given adapter position.
     * The same bundle is left with the activity, so on return setupActionControlView sees
     * edit_mode and reopens edit mode.
     */
    private void openFavoriteEditFragment(View v, int position) {
        Contact contactItem = (Contact) m_favoriteList.getAdapter().getItem(position);

        Bundle args = new Bundle();
        // The contact goes in under Contact.TAG. setupActionControlView and resetToDefault later
        // clear this key.
        args.putParcelable(Contact.TAG, contactItem);
        args.putString("PARENT_FRAGMENT", getFragmentName());

        args.putBoolean("edit_mode", true);

        args.putString("SUB_TOOL_BAR_TITLE", "Contact Detail");

        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(args);

        ((IContactJar) getActivity()).setContact(args);
        replaceFragment(fragment, true, false, true);
    }

    /**
     * Hides edit, remove and checkbox controls on visible rows, and installs a scroll listener
     * that keeps them hidden on rows scrolled into view.
     */
    private void resetEditState() {
        for (int i = 0; i <= (m_favoriteList.getLastVisiblePosition() - m_favoriteList.getFirstVisiblePosition()); i++) {
            Log.d(TAG, "infor loop");
            View view = m_favoriteList.getListChildAt(i);
            View edtBtn = view.findViewById(R.id.list_item_contact_edit);
            edtBtn.setVisibility(View.GONE);

            View removeBtn = view.findViewById(R.id.list_item_contact_remove);
            removeBtn.setVisibility(View.GONE);

            CheckBox cbx = (CheckBox) view.findViewById(R.id.list_item_contact_checkbox);
            cbx.setVisibility(View.GONE);
        }

        m_favoriteList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(FavoritesListFragment.TAG, "OnScroll-Edit => firstVisibleItem=" + firstVisibleItem +
                        " visibleItemCount=" + visibleItemCount +
                        " totalItemCount=" + totalItemCount);

                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    Log.d(FavoritesListFragment.TAG, "OnScroll-Edit i=" + i);
                    View viewByPosition = Utils.getViewByPosition(i, m_favoriteList);
                    View edtBtnOfChild = viewByPosition.findViewById(R.id.list_item_contact_edit);
                    edtBtnOfChild.setVisibility(View.GONE);
                    View removeBtnOfChild = viewByPosition.findViewById(R.id.list_item_contact_remove);
                    removeBtnOfChild.setVisibility(View.GONE);
                    CheckBox cbxOfChild = (CheckBox) viewByPosition.findViewById(R.id.list_item_contact_checkbox);
                    cbxOfChild.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Restores the default toolbar: edit, plus add unless favorites are automatic. It hides the
     * other buttons and the row controls, and removes the contact and edit_mode from the activity
     * bundle so a later return does not reopen edit mode.
     */
    private void resetToDefault() {
        displayEditButton(true);

        boolean displayAddBtn = !PreferencesSettingsManager.getInstance().getPreferencesSettings().automaticallyManagesFavorites();

        displayAddButton(displayAddBtn);
        displaySaveButton(false);
        displayCancelButton(false);
        displayDoneButton(false);

        resetEditState();

        // The activity bundle exists only after the edit screen has been opened once, so it may be
        // null.
        if (((IContactJar) getActivity()).getContact() != null) {
            ((IContactJar) getActivity()).getContact().putParcelable(Contact.TAG, null);
            ((IContactJar) getActivity()).getContact().remove("edit_mode");
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Toolbar setup waits until here because it needs getView(), which onViewCreated has already
     * produced.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupActionControlView();
    }

    /**
     * Each setup* call assigns its button field before displayActionControlView and updateScreen
     * use them, so this order must hold.
     */
    @Override
    public void setupActionControlView() {
        m_toolbar = (Toolbar) getView().findViewById(R.id.tab_favorite_sub_toolbar);
        m_toolbar.setContentInsetsAbsolute(0, 0);

        setupAddButton();
        setupEditButton();
        setupCancelButton();
        setupSaveButton();
        setupDoneButton();
        setupSortButtonControlView();

        displayActionControlView(true);

        // Applies the current active-call state right away, rather than waiting for the next
        // singleton update.
        updateScreen(ActiveCallSingleton.getInstance().isShowNonDefault());

        // A bundle with edit_mode true means the user came back from the detail screen opened in
        // edit mode. The contact is dropped and edit mode is shown again.
        Bundle bundle = ((IContactJar) getActivity()).getContact();

        if (null != bundle) {
            boolean editmode = bundle.getBoolean("edit_mode", false);
            if (editmode) {
                ((IContactJar) getActivity()).getContact().putParcelable(Contact.TAG, null);
                displayEditMode();
            }
        }
    }

    /**
     * While forwarding is being set, only Cancel and Sort show. Otherwise true shows the default
     * actions and false shows Save, Cancel and Done. Edit stays hidden while a call screen is
     * temporarily hidden, and Add stays hidden when favorites are automatic.
     */
    @Override
    public void displayActionControlView(boolean displayFlag) {
        super.displayActionControlView(displayFlag);

        if (Utils.getInstantState() == Utils.InstantState.InForwardSetting) {
            displayCancelButton(true);
            displayAddButton(false);
            displayEditButton(false);
            displayDoneButton(false);
            displaySaveButton(false);
            displaySortButtonControlView(true);
        } else {
            if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                displayEditButton(false);
            } else {
                displayEditButton(displayFlag);
            }

            boolean displayAddBtn = !PreferencesSettingsManager.getInstance().getPreferencesSettings().automaticallyManagesFavorites();
            if (!displayAddBtn) {
                displayAddButton(false);
            } else {
                displayAddButton(displayFlag);
            }
            displaySaveButton(!displayFlag);
            displayCancelButton(!displayFlag);
            displayDoneButton(!displayFlag);
            displaySortButtonControlView(displayFlag);
        }
    }

    /**
     * Cancel has two roles. During forwarding it returns with no number chosen. Otherwise it
     * leaves add mode: it reloads favorites, discards ticks and hides row controls.
     */
    @Override
    public void setupCancelButton() {
        m_cancelBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_cancel_btn);
        m_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Cancel button clicked");
                if (Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)) {
                    Bundle bundle = new Bundle();
                    navigateBackToCallForwarding(bundle);
                } else {
                    displayEditButton(true);

                    boolean displayAddBtn = !PreferencesSettingsManager.getInstance().getPreferencesSettings().automaticallyManagesFavorites();
                    displayAddButton(displayAddBtn);
                    displayCancelButton(false);
                    displayDoneButton(false);

                    m_isAdding = false;

                    // Re-queried instead of reused, because in add mode m_data holds
                    // non-favorites.
                    m_data = ContactManager.getInstance().getFavorites(SortBy.valueOf(Utils.getSortFavorite(getContext())), Utils.isSortFavoriteASC(getContext()));
                    createFavoriteAdapter(getContext(), m_data);
                    // Emptied so that nothing ticked before Cancel can be saved by a later Done.
                    m_newFavoriteItems.clear();

                    // Row controls are hidden now and, through the scroll listener below, on rows
                    // scrolled in later.
                    for (int i = 0; i <= (m_favoriteList.getLastVisiblePosition() - m_favoriteList.getFirstVisiblePosition()); i++) {
                        Log.d(TAG, "infor loop");
                        View view = m_favoriteList.getListChildAt(i);
                        View edtBtn = view.findViewById(R.id.list_item_contact_edit);
                        edtBtn.setVisibility(View.GONE);
                        View removeBtn = view.findViewById(R.id.list_item_contact_remove);
                        removeBtn.setVisibility(View.GONE);
                        CheckBox cbx = (CheckBox) view.findViewById(R.id.list_item_contact_checkbox);
                        cbx.setVisibility(View.GONE);
                    }

                    m_favoriteList.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            Log.d(FavoritesListFragment.TAG, "OnScroll-Edit => firstVisibleItem=" + firstVisibleItem +
                                    " visibleItemCount=" + visibleItemCount +
                                    " totalItemCount=" + totalItemCount);

                            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                                Log.d(FavoritesListFragment.TAG, "OnScroll-Edit i=" + i);
                                View viewByPosition = Utils.getViewByPosition(i, m_favoriteList);
                                View edtBtnOfChild = viewByPosition.findViewById(R.id.list_item_contact_edit);
                                edtBtnOfChild.setVisibility(View.GONE);
                                View removeBtnOfChild = viewByPosition.findViewById(R.id.list_item_contact_remove);
                                removeBtnOfChild.setVisibility(View.GONE);
                                CheckBox cbxOfChild = (CheckBox) viewByPosition.findViewById(R.id.list_item_contact_checkbox);
                                cbxOfChild.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void setupEditButton() {
        m_toolbar_edit = (Button) m_toolbar.findViewById(R.id.sub_toolbar_edit_btn);
        m_toolbar_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked(v);
            }
        });
    }

    /**
     * Only the reference is kept; this button has no click action, and the display methods just
     * show or hide it.
     */
    @Override
    public void setupSaveButton() {
        m_saveBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_save_btn);
    }

    @Override
    public void setupDoneButton() {
        m_toolbar_done = (Button) m_toolbar.findViewById(R.id.sub_toolbar_done_btn);
        m_toolbar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked(v);
            }
        });
    }

    /**
     * In add mode, each ticked contact is flagged as favorite and written through ContactManager,
     * then favorites are re-queried in the saved order. For example, ticking three contacts gives
     * three updateContact calls and one reload. In edit mode no data changes.
     */
    void onDoneClicked(View v) {
        Log.d(FavoritesListFragment.TAG, "editBtn button clicked");

        if (m_isAdding) {
            for (Contact contact : m_newFavoriteItems) {
                contact.setFavourite(true);
                ContactManager.getInstance().updateContact(contact);
            }
            m_data = ContactManager.getInstance().getFavorites(SortBy.valueOf(Utils.getSortFavorite(getContext())), Utils.isSortFavoriteASC(getContext()));
            createFavoriteAdapter(getContext(), m_data);
        }

        // Emptied in both modes, so nothing leaks into a later add session.
        m_newFavoriteItems.clear();
        // Refreshes whichever adapter is current, the new one when add mode just rebuilt it.
        m_favoriteListViewAdapter.notifyDataSetChanged();

        // Also clears edit_mode from the activity bundle, so leaving edit mode sticks after
        // navigation.
        resetToDefault();
    }

    void onEditClicked(View v) {
        Log.d(FavoritesListFragment.TAG, "editBtn button clicked");
        displayEditMode();
    }

    /**
     * Opens a sort dialog with the saved choice preselected. OK applies and saves the picked
     * order, and Cancel only closes the dialog.
     */
    @Override
    public void setupSortButtonControlView() {
        m_sortBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_sort_btn);
        m_sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Click Sort phone book ");
                // Inflated fresh on each click, so the radio state always starts from the saved
                // preference.
                final View dialogView = m_inflater.inflate(R.layout.dialog_favorites_sorting, null);
                final RadioGroup sortRadioGroup = (RadioGroup) dialogView.findViewById(R.id.crg_favourite_sort_by);
                String contactsFavoriteSortBy = Utils.getSortFavorite(getContext());

                for (int i = 0; i < sortRadioGroup.getChildCount(); i++) {
                    Log.d(TAG, "infor loop");
                    final View view = sortRadioGroup.getChildAt(i);
                    if (view instanceof RadioButton) {
                        final RadioButton rdbBtn = (RadioButton) view;
                        // Checked buttons get the dark text color and others the light one. The
                        // listener is set before setChecked, so the preselected button is colored
                        // too.
                        rdbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    rdbBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_900));
                                } else {
                                    rdbBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_grey_lighter_67_pct));
                                }
                            }
                        });
                        // Each radio button's content description must hold a hyphen. The part
                        // before it names a column and the part after is "true" or "false" for
                        // ascending.
                        String[] splits = rdbBtn.getContentDescription().toString().split("-");
                        String columnName = splits[0];
                        String asc = splits[1];

                        // A button is preselected only when both its column (ignoring case) and
                        // its direction match the saved values. For example, a saved descending
                        // order matches only a description ending in "-false".
                        if (contactsFavoriteSortBy.equalsIgnoreCase(columnName) && String.valueOf(Utils.isSortFavoriteASC(getContext())).equalsIgnoreCase(asc)) {
                            rdbBtn.setChecked(true);
                        }
                    }
                }
                final CustomDialog customDialog = new CustomDialog(getContext());
                customDialog.setContentView(dialogView);
                customDialog.setCancelable(true);
                customDialog.setTitle(getResources().getString(R.string.title_sort_by));
                // The view click forwards to the dialog-style onClick with the positive button id,
                // then closes the dialog.
                customDialog.setPositiveButton(getResources().getString(R.string.ok).toUpperCase(), new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick(customDialog, R.id.custom_dialog_positive_button);
                        customDialog.dismiss();
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RadioButton radioButton = (RadioButton) dialogView.findViewById(sortRadioGroup.getCheckedRadioButtonId());
                        List<Contact> favorites = new ArrayList<>();
                        // Each choice both fetches favorites in that order and saves column and
                        // direction, so later reloads on load, cancel and done keep the same
                        // order. Call frequency is always descending. The default branch leaves
                        // the empty list, giving an empty adapter.
                        switch (radioButton.getId()) {
                            case R.id.crbtn_favourite_sort_by_first_name_a_z:
                                favorites = ContactManager.getInstance().getFavorites(SortBy.FIRST_NAME, true);
                                Utils.saveSortFavorite(getContext(), SortBy.FIRST_NAME);
                                Utils.saveSortFavoriteASC(getContext(), true);
                                break;
                            case R.id.crbtn_favourite_sort_by_first_name_z_a:
                                favorites = ContactManager.getInstance().getFavorites(SortBy.FIRST_NAME, false);
                                Utils.saveSortFavorite(getContext(), SortBy.FIRST_NAME);
                                Utils.saveSortFavoriteASC(getContext(), false);
                                break;
                            case R.id.crbtn_favourite_sort_by_last_name_a_z:
                                favorites = ContactManager.getInstance().getFavorites(SortBy.LAST_NAME, true);
                                Utils.saveSortFavorite(getContext(), SortBy.LAST_NAME);
                                Utils.saveSortFavoriteASC(getContext(), true);
                                break;
                            case R.id.crbtn_favourite_sort_by_last_name_z_a:
                                favorites = ContactManager.getInstance().getFavorites(SortBy.LAST_NAME, false);
                                Utils.saveSortFavorite(getContext(), SortBy.LAST_NAME);
                                Utils.saveSortFavoriteASC(getContext(), false);
                                break;
                            case R.id.crbtn_favourite_sort_by_company_a_z:
                                favorites = ContactManager.getInstance().getFavorites(SortBy.COMPANY, true);
                                Utils.saveSortFavorite(getContext(), SortBy.COMPANY);
                                Utils.saveSortFavoriteASC(getContext(), true);
                                break;
                            case R.id.crbtn_favourite_sort_by_company_z_a:
                                favorites = ContactManager.getInstance().getFavorites(SortBy.COMPANY, false);
                                Utils.saveSortFavorite(getContext(), SortBy.COMPANY);
                                Utils.saveSortFavoriteASC(getContext(), false);
                                break;
                            case R.id.crbtn_favourite_sort_by_call_frequency:
                                favorites = ContactManager.getInstance().getFavorites(SortBy.CALL_FREQ, false);
                                Utils.saveSortFavorite(getContext(), SortBy.CALL_FREQ);
                                Utils.saveSortFavoriteASC(getContext(), false);
                                break;
                            default:
                                break;
                        }

                        // Rebuilding the adapter also resets all checked flags to false.
                        createFavoriteAdapter(getContext(), favorites);
                    }
                });
                // Cancel only closes the dialog; the sort preference is left as it was.
                customDialog.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(), new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void onClick(View view) {
                        onClick(customDialog, R.id.custom_dialog_negative_button);
                        customDialog.dismiss();
                    }
                });
                customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });
                customDialog.show();
            }
        });
    }

    /**
     * Builds the add-mode handler, which exists only when favorites are managed by hand, then
     * binds the add button. While a call screen is temporarily hidden, the button is relabeled
     * Cancel and aborts the pending call action instead.
     */
    @Override
    public void setupAddButton() {
        m_addBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_add_btn);

        if (!PreferencesSettingsManager.getInstance().getPreferencesSettings().automaticallyManagesFavorites()) {
            m_addOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(FavoritesListFragment.TAG, "setupAddButton button clicked");
                    // Add mode shows only Cancel and Done, and lists contacts that are not yet
                    // favorites.
                    displayEditButton(false);
                    displayAddButton(false);
                    displayCancelButton(true);
                    displayDoneButton(true);
                    m_isAdding = true;

                    // After this m_data holds non-favorites, which is why Cancel and Done re-query
                    // favorites.
                    m_data = ContactManager.getInstance().getNonFavorites();
                    createFavoriteAdapter(getContext(), m_data);

                    for (int i = 0; i <= (m_favoriteList.getLastVisiblePosition() - m_favoriteList.getFirstVisiblePosition()); i++) {
                        Log.d(TAG, "infor loop");
                        View view = m_favoriteList.getListChildAt(i);
                        View edtBtn = view.findViewById(R.id.list_item_contact_edit);
                        edtBtn.setVisibility(View.GONE);
                        View removeBtn = view.findViewById(R.id.list_item_contact_remove);
                        removeBtn.setVisibility(View.GONE);
                        CheckBox cbx = (CheckBox) view.findViewById(R.id.list_item_contact_checkbox);
                        // The old listener is detached before setChecked, so restoring a row's
                        // state does not fire a handler that would add or remove a contact twice.
                        cbx.setOnCheckedChangeListener(null);
                        cbx.setVisibility(View.VISIBLE);
                        // m_checkedContact was just reallocated by createFavoriteAdapter, so every
                        // box starts unchecked here.
                        cbx.setChecked(m_checkedContact[i]);

                        final int position = i;
                        cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    // The contact is looked up by the captured position when the
                                    // box changes, not when the row is bound.
                                    m_newFavoriteItems.add((Contact) m_favoriteList.getItemAtPosition(position));
                                } else {
                                    // List.remove(Object) drops the first element equal to this
                                    // contact.
                                    m_newFavoriteItems.remove(m_favoriteList.getItemAtPosition(position));
                                }
                                m_checkedContact[position] = isChecked;
                            }
                        });
                    }
                    // Re-binds checkboxes as rows scroll into view, keyed by adapter position and
                    // restored from m_checkedContact.
                    m_favoriteList.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            Log.d(FavoritesListFragment.TAG, "OnScroll-Edit => firstVisibleItem=" + firstVisibleItem +
                                    " visibleItemCount=" + visibleItemCount +
                                    " totalItemCount=" + totalItemCount);

                            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                                Log.d(FavoritesListFragment.TAG, "OnScroll-Edit i=" + i);
                                View viewByPosition = Utils.getViewByPosition(i, m_favoriteList);
                                View edtBtnEditMode = viewByPosition.findViewById(R.id.list_item_contact_edit);
                                edtBtnEditMode.setVisibility(View.GONE);
                                View removeBtnEditMode = viewByPosition.findViewById(R.id.list_item_contact_remove);
                                removeBtnEditMode.setVisibility(View.GONE);
                                CheckBox cbxEditMode = (CheckBox) viewByPosition.findViewById(R.id.list_item_contact_checkbox);
                                // Detached first for the same reason as above: restoring saved
                                // state must not trigger the add/remove handler.
                                cbxEditMode.setOnCheckedChangeListener(null);
                                cbxEditMode.setVisibility(View.VISIBLE);
                                cbxEditMode.setChecked(m_checkedContact[i]);
                                final int position = i;
                                cbxEditMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        m_checkedContact[position] = isChecked;
                                        if (isChecked) {
                                            m_newFavoriteItems.add((Contact) m_favoriteList.getItemAtPosition(position));
                                        } else {
                                            m_newFavoriteItems.remove(m_favoriteList.getItemAtPosition(position));
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }
                    });
                }
            };
        }

        // A temporarily hidden call screen means a new call or transfer is in progress, so the add
        // button becomes a way to abort it.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
            m_addBtn.setText(getResources().getString(R.string.cancel));
            m_addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the normal add label, edit button and add handler before aborting
                    // the call action.
                    m_addBtn.setText(getResources().getString(R.string.add));
                    m_toolbar_edit.setVisibility(View.VISIBLE);
                    m_addBtn.setOnClickListener(m_addOnClickListener);
                    // A new call is ended, and an assisted or blind transfer is cancelled, both
                    // using the line party's id. The None case does nothing.
                    switch (ActiveCallSingleton.getInstance().getActiveCallTempHideAction()) {
                        case ActiveCallTempHideActionNone:
                            break;
                        case ActiveCallTempHideActionNewCall:
                            DeviceCommunicatorMgmt.getInstance().endCall(ActiveCallSingleton.getInstance().getLineParty().getId());
                            break;
                        case ActiveCAllTempHideActionAssistedTransfer:
                        case ActiveCallTempHideActionBlindTransfer:
                            DeviceCommunicatorMgmt.getInstance().cancelTransfer(ActiveCallSingleton.getInstance().getLineParty().getId());
                            break;
                    }
                    // The flag is cleared and the call view restored. The line party is cleared
                    // last, since the switch above still needed its id.
                    ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                    Log.d("backToView", "FavoritesListFragment updateScreen 4 call backToView =======");
                    ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                    ActiveCallSingleton.getInstance().setLineParty(null);
                }
            });
        } else {
            m_addBtn.setText(getResources().getString(R.string.add));
            m_addBtn.setOnClickListener(m_addOnClickListener);
        }
    }

    /**
     * Each display* method maps true to VISIBLE and false to GONE, so hidden buttons free their
     * toolbar space. All of them need their setup* method to have run first.
     */
    @Override
    public void displayEditButton(boolean displayFlag) {
        if (displayFlag) {
            m_toolbar_edit.setVisibility(View.VISIBLE);

        } else {
            m_toolbar_edit.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySaveButton(boolean displayFlag) {
        if (displayFlag) {
            m_saveBtn.setVisibility(View.VISIBLE);
        } else {
            m_saveBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayAddButton(boolean displayFlag) {
        if (displayFlag) {
            m_addBtn.setVisibility(View.VISIBLE);
        } else {
            m_addBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayCancelButton(boolean displayFlag) {
        if (displayFlag) {
            m_cancelBtn.setVisibility(View.VISIBLE);
        } else {
            m_cancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayDoneButton(boolean displayFlag) {
        if (displayFlag) {
            m_toolbar_done.setVisibility(View.VISIBLE);
        } else {
            m_toolbar_done.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySortButtonControlView(boolean displayFlag) {
        if (displayFlag) {
            m_sortBtn.setVisibility(View.VISIBLE);
        } else {
            m_sortBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the active-call singleton and once from setupActionControlView. A null Boolean
     * would throw on unboxing.
     */
    @Override
    public void updateScreen(Boolean isShowNonDefault) {
        if (isShowNonDefault) {
            // With a hidden call screen, Edit is hidden and Add is turned into a Cancel that
            // aborts the pending new call or transfer.
            if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                displayEditButton(false);
                m_addBtn.setText(getResources().getString(R.string.cancel));
                m_addBtn.setVisibility(View.VISIBLE);
                m_addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_addBtn.setText(getResources().getString(R.string.btn_add));
                        m_toolbar_edit.setVisibility(View.VISIBLE);
                        m_addBtn.setOnClickListener(m_addOnClickListener);
                        // Same abort rule as in setupAddButton: end a new call, cancel an assisted
                        // or blind transfer, then return to the call view.
                        switch (ActiveCallSingleton.getInstance().getActiveCallTempHideAction()) {
                            case ActiveCallTempHideActionNone:
                                break;
                            case ActiveCallTempHideActionNewCall:
                                DeviceCommunicatorMgmt.getInstance().endCall(ActiveCallSingleton.getInstance().getLineParty().getId());
                                break;
                            case ActiveCAllTempHideActionAssistedTransfer:
                            case ActiveCallTempHideActionBlindTransfer:
                                DeviceCommunicatorMgmt.getInstance().cancelTransfer(ActiveCallSingleton.getInstance().getLineParty().getId());
                                break;
                        }
                        ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                        Log.d("backToView", "FavoritesListFragment updateScreen 5 call backToView =======");
                        ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                        ActiveCallSingleton.getInstance().setLineParty(null);
                    }
                });
            }
        } else {
            // When non-default handling is off, any hide flag is cleared and Add gets back its
            // normal label and handler.
            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
            m_addBtn.setText(getResources().getString(R.string.add));
            m_addBtn.setOnClickListener(m_addOnClickListener);

            // Outside forwarding, Add (unless favorites are automatic) and Edit are shown again.
            // During forwarding the forwarding layout is left untouched.
            if (!Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)) {
                boolean displayAddBtn = !PreferencesSettingsManager.getInstance().getPreferencesSettings().automaticallyManagesFavorites();
                displayAddButton(displayAddBtn);
                displayEditButton(true);
            }
        }
    }

    /**
     * Called by the forwarding singleton. True leaves only Cancel and clears row controls, while
     * false restores the default toolbar. Either way the cancel button is re-found and re-bound.
     */
    @Override
    public void updateScreenForCallForwarding(boolean displayFlag) {
        if (displayFlag) {
            displayCancelButton(displayFlag);
            displayAddButton(!displayFlag);
            displayEditButton(!displayFlag);
            displayDoneButton(!displayFlag);
            displaySaveButton(!displayFlag);

            resetEditState();
        } else {
            resetToDefault();
        }

        setupCancelButton();
    }
}
