/*
 * Shows the device's call log as a sticky-header list under a sub-toolbar, dials an entry when it
 * is tapped, and lets the user edit a number before dialing, filter by call type, clear the log,
 * or pick a number for call forwarding. onViewCreated builds the adapter from the stored filter
 * and registers the fragment with ActiveCallSingleton and CallForwardingSingleton.
 * onActivityCreated then finds and wires the toolbar buttons, which need the inflated view. Global
 * state decides what taps and buttons do: Utils.getInstantState selects call-forwarding mode, and
 * ActiveCallSingleton's temp-hide action marks a hidden active call, so a tap first returns to
 * that call before dialing.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.logs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.ui.PromptDialogHandler;
import com.fenrelio.timpanogos.dialer.ui.component.CustomDialog;
import com.fenrelio.timpanogos.dialer.ui.component.SofterSearchView;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.IActiveCallScreenUpdaterListener;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.ICallForwardingScreenUpdaterListener;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.CancelButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.ClearButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.DoneButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.EditButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.component.subtoolbar.SortButtonControlView;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.ContactListFragment;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own listener for every toolbar and screen-update interface, so the singletons call
 * back into this instance with updateScreen and updateScreenForCallForwarding.
 */
public class CallLogListFragment extends BaseFragment
        implements BaseFragment.SubToolbarAction, ClearButtonControlView, EditButtonControlView,
        DoneButtonControlView, SortButtonControlView, IActiveCallScreenUpdaterListener,
        CancelButtonControlView, ICallForwardingScreenUpdaterListener {
    /**
     * Log tag for this fragment's messages; its value is taken from ContactListFragment's class
     * name.
     */
    public static final String TAG = ContactListFragment.class.getName();
    private Button m_toolbar_clear;
    private View m_toolbar;
    private Button m_toolbar_cancel;
    private Button m_toolbar_edit;
    private Button m_toolbar_done;
    private ImageButton m_toolbar_filter;
    private StickyListHeadersListView m_callLogListView;
    /**
     * Replaced, not updated, whenever the sort filter changes, so any view holding the adapter
     * must be re-pointed at the new instance.
     */
    private CallLogListViewAdapter m_callLogListViewAdapter;
    /**
     * Filters through m_callLogListViewAdapter, so it is given the adapter again each time that
     * field changes.
     */
    private SofterSearchView m_softerSearchView;

    /**
     * The tab host activity receives the bundle: an empty one when forwarding is cancelled, or one
     * with a "forwardCallSetting" number when an entry is picked.
     */
    private void navigateBackToCallForwarding(Bundle bundle) {
        CallForwardingSingleton.getInstance().getTabHostActivity().backToCallForwardingView(bundle);
    }

    /**
     * Builds a dialog from the row's on-screen views, not from the CallLog object, so it shows
     * exactly the number and name the row displays; Dial calls whatever text is in the field when
     * it is pressed.
     */
    private void openEditCallLogDialog(final View item, final int index) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_content_logs_call_log_edit_dialog, null, false);

        final EditText numberEdit = (EditText) view.findViewById(R.id.call_log_dialog_item_edit_number);

        // Emptying the field also fires the text watcher added below, which disables Dial.
        ImageButton clearBtn = (ImageButton) view.findViewById(R.id.call_log_dialog_item_clear_number);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberEdit.setText("");
            }
        });

        TextView item_phone_number = (TextView) item.findViewById(R.id.call_logs_contact_number);
        numberEdit.setText(item_phone_number.getText());

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.btn_dial).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Log.d(TAG, "Perform call on number:  " + numberEdit.getText());
                        // When the active-call screen is temporarily hidden for a transfer or a
                        // second call, return to it and reset the action to None before dialing,
                        // so the new call shows on that screen.
                        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                            ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                            Log.d("backToView", "CallLogListFragment updateScreen 2 call backToView =======");
                            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                        }
                        DeviceCommunicatorMgmt.getInstance().call(numberEdit.getText().toString());
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .setMessage(((TextView) item.findViewById(R.id.call_logs_contact_name)).getText())
                .create();

        // A plain TextView replaces the default title so its colour and size can be set; its text
        // becomes the row's contact name. It is set before the dialog is shown, which lays the
        // title out.
        TextView title = new TextView(dialog.getContext());
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_500));
        title.setTextSize(this.getResources().getDimension(R.dimen.text_size_normal));
        dialog.setCustomTitle(title);
        dialog.setTitle("Title....");
        title.setText(((TextView) item.findViewById(R.id.call_logs_contact_name)).getText());
        // The dialog is shown before the text watcher is added, because getButton only returns
        // the Dial button after the dialog has been created.
        dialog.show();

        numberEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Dial is enabled only for non-empty text, e.g. after the clear button
                        // sets "" the length is 0 and the button is disabled. The state changes
                        // only on later edits, so a dialog opened with a number starts with Dial
                        // enabled.
                        if (s.length() > 0) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        } else {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    }
                }
        );
    }

    /**
     * Default Clear behaviour: asks for confirmation and then empties the adapter's data.
     * updateScreen puts it back on the button whenever the button returns from its Cancel role.
     */
    private View.OnClickListener toolBarClearAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final PromptDialogHandler handler = new PromptDialogHandler();
            handler.prompt(getContext(),
                    getContext().getResources().getString(R.string.msg_clear_call_log),
                    new PromptDialogHandler.PositiveAction() {
                        @Override
                        public void doPositive() {
                            handler.dismiss();
                            m_callLogListViewAdapter.clearAll();
                        }
                    },
                    new PromptDialogHandler.NegativeAction() {
                        @Override
                        public void doNegative() {
                            handler.dismiss();
                        }
                    },
                    null);
        }
    };

    /**
     * Leaves edit mode on the rows: the attached children number last minus first visible position
     * plus one, e.g. positions 3 to 9 give children 0 to 6. Rows attached later are covered by the
     * scroll listener below.
     */
    private void resetEditState() {
        for (int i = 0; i <= m_callLogListView.getLastVisiblePosition() - m_callLogListView.getFirstVisiblePosition(); i++) {
            // Restore the normal (non-edit) layout
            View item = m_callLogListView.getListChildAt(i);
            item.findViewById(R.id.call_log_edit_item).setVisibility(View.GONE);
            item.findViewById(R.id.connections_list_right).setVisibility(View.VISIBLE);
        }

        // Replaces the edit-mode scroll listener installed by the Edit button. This one stays
        // installed after edit mode ends and forces the normal layout on every row that scrolls
        // into view.
        m_callLogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(TAG, "OnScroll-Edit => firstVisibleItem=" + firstVisibleItem +
                        " visibleItemCount=" + visibleItemCount +
                        " totalItemCount=" + totalItemCount);
                // firstVisibleItem counts adapter positions, so Utils.getViewByPosition maps each
                // one to its row view rather than using a child index.
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    Log.d(TAG, "OnScroll-Edit i=" + i);
                    View item = Utils.getViewByPosition(i, m_callLogListView);
                    item.findViewById(R.id.call_log_edit_item).setVisibility(View.GONE);
                    item.findViewById(R.id.connections_list_right).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Brings the toolbar back to Edit and Clear with Cancel and Done hidden, then takes the rows
     * out of edit mode.
     */
    private void resetToDefault() {
        displayEditButton(true);
        displayClearButton(true);
        displayCancelButton(false);
        displayDoneButton(false);
        resetEditState();
    }

    /**
     * In forwarding mode the flag's meaning is inverted: isEnable true shows only Cancel. Outside
     * it, true shows Edit and Clear and hides Cancel and Done; false shows Cancel and Done
     * instead.
     */
    @Override
    public void displayActionControlView(boolean isEnable) {
        if (Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)) {
            displayEditButton(!isEnable);
            displayClearButton(!isEnable);
            displayCancelButton(isEnable);
            displayDoneButton(!isEnable);
        } else {
            displayEditButton(isEnable);
            displayClearButton(isEnable);
            displayCancelButton(!isEnable);
            displayDoneButton(!isEnable);
        }
    }

    /**
     * Like the other display methods, uses GONE rather than INVISIBLE, so a hidden button gives up
     * its space in the toolbar.
     */
    @Override
    public void displayCancelButton(boolean isEnable) {
        if (isEnable) {
            m_toolbar_cancel.setVisibility(View.VISIBLE);
        } else {
            m_toolbar_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayClearButton(boolean isEnable) {
        if (isEnable) {
            m_toolbar_clear.setVisibility(View.VISIBLE);
        } else {
            m_toolbar_clear.setVisibility(View.GONE);
        }
    }


    @Override
    public void displayDoneButton(boolean isEnable) {
        if (isEnable) {
            m_toolbar_done.setVisibility(View.VISIBLE);
        } else {
            m_toolbar_done.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayEditButton(boolean isEnable) {
        if (isEnable) {
            m_toolbar_edit.setVisibility(View.VISIBLE);
        } else {
            m_toolbar_edit.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySortButtonControlView(boolean isEnable) {
        if (isEnable) {
            m_toolbar_filter.setVisibility(View.VISIBLE);
        } else {
            m_toolbar_filter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupActionControlView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setFragmentName(ContactListFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_logs_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stored filter string must match a CallType constant name exactly for valueOf.
        // CallType.All loads every log; any other type loads only that type.
        String callLogsFilter = Utils.getFilterCallLogs(getContext());
        List<CallLog> items = (CallType.valueOf(callLogsFilter).equals(CallType.All)) ? CallLogManager.getInstance().getCallLogs() : CallLogManager.getInstance().getCallLogs(CallType.valueOf(callLogsFilter));
        PreferencesSettings preferencesSettings = PreferencesSettingsManager.getInstance().getPreferencesSettings();
        m_callLogListViewAdapter = new CallLogListViewAdapter(view.getContext(), items, preferencesSettings);

        m_callLogListView = (StickyListHeadersListView) view.findViewById(R.id.call_logs_sticky_header_list);
        m_callLogListView.setAdapter(m_callLogListViewAdapter);
        // Fast-scroller configuration
        m_callLogListView.setFastScrollEnabled(false);
        m_callLogListView.setFastScrollAlwaysVisible(false);

        m_callLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In forwarding mode a tap sends the number back to the call-forwarding view
                // instead of dialing it.
                if (Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)) {

                    CallLog item = (CallLog) m_callLogListView.getItemAtPosition(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("forwardCallSetting", item.getCallNumber());
                    navigateBackToCallForwarding(bundle);

                } else {

                    // Returns to a temporarily hidden active call and clears the hide action
                    // before placing the new call, as the edit dialog's Dial does.
                    if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                        Log.d("backToView", "CallLogListFragment updateScreen 1 call backToView =======");
                        ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                        ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                    }
                    CallLog item = (CallLog) m_callLogListView.getItemAtPosition(position);
                    DeviceCommunicatorMgmt.getInstance().call(item.getCallNumber());
                }
            }
        });

        m_softerSearchView = (SofterSearchView) view.findViewById(R.id.call_log_filter);
        // The search view filters the same adapter the list shows; the sort dialog re-points both
        // when it builds a new adapter.
        m_softerSearchView.setViewAdapter(m_callLogListViewAdapter);
        // From here on ActiveCallSingleton may call updateScreen and CallForwardingSingleton may
        // call updateScreenForCallForwarding on this fragment.
        ActiveCallSingleton.getInstance().addScreenListener(this);
        CallForwardingSingleton.getInstance().setUpdateScreen(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActiveCallSingleton.getInstance().removeScreenListener(this);
        CallForwardingSingleton.getInstance().clearUpdateScreen(this);
    }

    @Override
    public void setupActionControlView() {
        // m_toolbar has to be found first because every setup method looks its button up inside
        // it. The clear button is set up before updateScreen, which changes its text and listener.
        m_toolbar = getView().findViewById(R.id.call_log_sub_toolbar);
        setupEditButton();
        setupClearButton();
        setupCancelButton();
        setupDoneButton();
        setupSortButtonControlView();

        // Default action controls for Call Logs view
        displayActionControlView(true);

        // Runs updateScreen again once every button is found; setupClearButton has already run it
        // once, so the clear button's state is applied twice.
        updateScreen(ActiveCallSingleton.getInstance().isShowNonDefault());
    }

    @Override
    public void setupCancelButton() {
        m_toolbar_cancel = (Button) m_toolbar.findViewById(R.id.call_logs_sub_toolbar_cancel);
        m_toolbar_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside forwarding mode this button does nothing when clicked.
                if (Utils.getInstantState().equals(Utils.InstantState.InForwardSetting)) {
                    navigateBackToCallForwarding(new Bundle());
                }
            }
        });
    }

    @Override
    public void setupClearButton() {
        // No listener is attached here; updateScreen gives the button either its Cancel handler or
        // toolBarClearAction.
        m_toolbar_clear = (Button) m_toolbar.findViewById(R.id.call_logs_sub_toolbar_clear);

        updateScreen(ActiveCallSingleton.getInstance().isShowNonDefault());
    }

    @Override
    public void setupDoneButton() {
        m_toolbar_done = (Button) m_toolbar.findViewById(R.id.call_logs_sub_toolbar_done);
        // Done stays hidden until the Edit button switches the list into edit mode.
        m_toolbar_done.setVisibility(View.GONE);
        m_toolbar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "done button clicked");
                resetToDefault();
            }
        });
    }

    @Override
    public void setupEditButton() {
        m_toolbar_edit = (Button) m_toolbar.findViewById(R.id.call_logs_sub_toolbar_edit);

        m_toolbar_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "editBtn button clicked");
                // Enters edit mode: Edit and Clear are hidden and Done is shown, and Done later
                // reverses this through resetToDefault.
                displayEditButton(false);
                displayClearButton(false);
                displayDoneButton(true);
                // Only the attached child views are changed; rows that scroll in later are handled
                // by the scroll listener below.
                for (int i = 0; i <= m_callLogListView.getLastVisiblePosition() - m_callLogListView.getFirstVisiblePosition(); i++) {
                    // Custom display edit mode layout
                    final View item = m_callLogListView.getListChildAt(i);

                    View editButtonView = item.findViewById(R.id.call_log_edit_item);
                    editButtonView.setVisibility(View.VISIBLE);
                    item.findViewById(R.id.connections_list_right).setVisibility(View.GONE);

                    // childIndex is an index within the visible rows, not an adapter
                    // position; openEditCallLogDialog reads only the row view it is given.
                    final int childIndex = i;
                    editButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openEditCallLogDialog(item, childIndex);
                        }
                    });
                }

                // Rows that scroll into view get the edit button and its click handler as well,
                // replacing any listener set earlier, including the one from resetEditState.
                m_callLogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        Log.d(TAG, "OnScroll-Edit => firstVisibleItem=" + firstVisibleItem +
                                " visibleItemCount=" + visibleItemCount +
                                " totalItemCount=" + totalItemCount);
                        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                            Log.d(TAG, "OnScroll-Edit i=" + i);
                            // Unlike the loop above, position is an adapter position taken from
                            // firstVisibleItem.
                            final int position = i;
                            final View viewByPosition = Utils.getViewByPosition(i, m_callLogListView);

                            View editButtonViewInner = viewByPosition.findViewById(R.id.call_log_edit_item);
                            editButtonViewInner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    openEditCallLogDialog(viewByPosition, position);
                                }
                            });
                            editButtonViewInner.setVisibility(View.VISIBLE);
                            viewByPosition.findViewById(R.id.connections_list_right).setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setupSortButtonControlView() {
        // The filter button opens a dialog with one radio button per call type. OK saves the
        // chosen type, loads the matching logs and installs a new adapter.
        m_toolbar_filter = (ImageButton) m_toolbar.findViewById(R.id.call_logs_sub_toolbar_filter_btn);
        m_toolbar_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Click SortButtonControlView ");

                final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_logs_sorting, null);
                final RadioGroup filterGroup = (RadioGroup) dialogView.findViewById(R.id.crg_call_log_filter_by);
                // The stored filter is matched case-insensitively against each radio button's
                // content description to pre-check the current choice.
                String callLogsFilter = Utils.getFilterCallLogs(getContext());

                for (int i = 0; i < filterGroup.getChildCount(); i++) {
                    View item = filterGroup.getChildAt(i);
                    if (item instanceof RadioButton) {
                        final RadioButton radioButton = (RadioButton) item;
                        // The colour listener is attached before setChecked, so the pre-checked
                        // button already gets the darker colour when the dialog opens.
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.md_blue_grey_900));
                                } else {
                                    radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_grey_lighter_67_pct));
                                }
                            }
                        });
                        if (callLogsFilter.equalsIgnoreCase(radioButton.getContentDescription().toString())) {
                            radioButton.setChecked(true);
                        }
                    }
                }

                CustomDialog sortDialog = new CustomDialog(getContext());
                sortDialog.setContentView(dialogView);
                sortDialog.setCancelable(true);
                sortDialog.setTitle(getResources().getString(R.string.title_sort_by));
                sortDialog.setPositiveButton(getResources().getString(R.string.ok).toUpperCase(), new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the button's view is routed to the DialogInterface overload
                        // with the positive-button id, and the dialog is dismissed afterwards.
                        onClick(sortDialog, R.id.custom_dialog_positive_button);
                        sortDialog.dismiss();
                    }

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RadioButton selectedRbn = (RadioButton) dialogView.findViewById(filterGroup.getCheckedRadioButtonId());
                        Log.d(TAG, "Perform call action on " + filterGroup.getCheckedRadioButtonId());
                        // If the checked id matches none of the four cases, the list stays empty
                        // and the saved filter is left unchanged.
                        List<CallLog> items = new ArrayList<>();
                        switch (selectedRbn.getId()) {
                            case R.id.crbtn_call_log_filter_by_all_calls:
                                items = CallLogManager.getInstance().getCallLogs();
                                Utils.saveFilterCallLogs(getContext(), CallType.All);
                                break;
                            case R.id.crbtn_call_log_filter_by_received_calls:
                                items = CallLogManager.getInstance().getCallLogs(CallType.Received);
                                Utils.saveFilterCallLogs(getContext(), CallType.Received);
                                break;
                            case R.id.crbtn_call_log_filter_by_missed_calls:
                                items = CallLogManager.getInstance().getCallLogs(CallType.Missed);
                                Utils.saveFilterCallLogs(getContext(), CallType.Missed);
                                break;
                            case R.id.crbtn_call_log_filter_by_placed_calls:
                                items = CallLogManager.getInstance().getCallLogs(CallType.Placed);
                                Utils.saveFilterCallLogs(getContext(), CallType.Placed);
                                break;
                            default:
                                break;
                        }
                        // A new adapter is built instead of updating the old one, so the list view
                        // and the search view both have to be given it.
                        PreferencesSettings preferencesSettings = PreferencesSettingsManager.getInstance().getPreferencesSettings();
                        m_callLogListViewAdapter = new CallLogListViewAdapter(getContext(), items, preferencesSettings);
                        m_callLogListView.setAdapter(m_callLogListViewAdapter);
                        m_softerSearchView.setViewAdapter(m_callLogListViewAdapter);
                    }
                });

                sortDialog.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(), new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel routes to an empty handler and only dismisses, so the stored
                        // filter and the list stay as they were.
                        onClick(sortDialog, R.id.custom_dialog_negative_button);
                        sortDialog.dismiss();
                    }

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

                sortDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });

                sortDialog.show();
            }
        });
    }

    // Call From Active Call
    @Override
    public void updateScreen(Boolean isShowNonDefault) {
        // With isShowNonDefault true and a pending temp-hide action, the Clear button becomes
        // Cancel, which aborts the pending operation and returns to the active call. With
        // isShowNonDefault false, the hide action is dropped, Clear gets back its normal role, and
        // the list is reloaded with the stored filter.
        Log.d("logfragment", "setup tab host ====== updateScreen === " + isShowNonDefault);
        if (isShowNonDefault) {
            if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone) {
                m_toolbar_clear.setText(this.getResources().getString(R.string.cancel));

                m_toolbar_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is restored to Clear first, so a second tap after returning
                        // runs the normal clear prompt.
                        m_toolbar_clear.setText(getResources().getString(R.string.clear));
                        m_toolbar_clear.setOnClickListener(toolBarClearAction);

                        // Blind and assisted transfers are cancelled and a new outgoing call is
                        // ended, both by the line party's id; other actions skip straight to the
                        // reset.
                        switch (ActiveCallSingleton.getInstance().getActiveCallTempHideAction()) {
                            case ActiveCallTempHideActionBlindTransfer:
                            case ActiveCAllTempHideActionAssistedTransfer:
                                DeviceCommunicatorMgmt.getInstance().cancelTransfer(ActiveCallSingleton.getInstance().getLineParty().getId());
                                break;
                            case ActiveCallTempHideActionNewCall:
                                DeviceCommunicatorMgmt.getInstance().endCall(ActiveCallSingleton.getInstance().getLineParty().getId());
                                break;
                        }

                        // The line party is cleared only at the end, because the cases above read
                        // its id.
                        ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                        Log.d("backToView", "CallLogListFragment updateScreen 3 call backToView =======");
                        ActiveCallSingleton.getInstance().getTabHostActivity().backToView();

                        ActiveCallSingleton.getInstance().setLineParty(null);
                    }
                });
            }
        } else if (!isShowNonDefault) {
            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
            m_toolbar_clear.setText(getResources().getString(R.string.clear));
            m_toolbar_clear.setOnClickListener(toolBarClearAction);

            String callLogsFilter = Utils.getFilterCallLogs(getContext());

            // Reloads the data with the same filter logic as onViewCreated, so entries logged
            // while the active call was showing appear.
            List<CallLog> items = (CallType.valueOf(callLogsFilter).equals(CallType.All)) ? CallLogManager.getInstance().getCallLogs() : CallLogManager.getInstance().getCallLogs(CallType.valueOf(callLogsFilter));
            // Skips the refresh if onViewCreated has not built the adapter yet.
            if (null != m_callLogListViewAdapter) {
                m_callLogListViewAdapter.setDataSets(items);
                // The search filters the reloaded list as well.
                ((CallLogFilter) m_callLogListViewAdapter.getFilter()).setDataSet(items);
                m_callLogListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateScreenForCallForwarding(boolean isFrom) {
        // isFrom true means the screen was opened to pick a forwarding number: only Cancel is
        // offered and edit mode is switched off. false returns to the normal toolbar.
        if (isFrom) {
            displayCancelButton(isFrom);
            displayEditButton(!isFrom);
            displayClearButton(!isFrom);
            displayDoneButton(!isFrom);
            resetEditState();

        } else {
            resetToDefault();
        }
        // Looks the Cancel button up again and re-attaches its listener each time the forwarding
        // state changes.
        setupCancelButton();
    }
}
