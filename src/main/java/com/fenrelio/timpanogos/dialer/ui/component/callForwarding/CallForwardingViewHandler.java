/*
 * Runs a call forwarding settings panel that is inflated into a container the first time it is
 * needed and then swapped in place of another view. The public entry points post their work to the
 * main looper, so show, hide, toggle and reset requests can come from any thread while views are
 * touched only on the UI thread. updateCallForwarding copies the device line's forwarding number
 * and type into the controls. It runs when the panel is toggled open and whenever DialerObservable
 * reports a CALL_FW_STATUS notification. The update button sends the switch, spinner and number
 * back through DeviceCommunicatorMgmt, and whether the panel is showing is kept in
 * CallForwardingSingleton, with which this handler registers itself.
 */
package com.fenrelio.timpanogos.dialer.ui.component.callForwarding;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.CallForwardingType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DialerObservable;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.Line;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.NotificationInfo;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.NotificationType;
import com.fenrelio.timpanogos.dialer.ui.component.navigation.IndependentConnectionHandler;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.forward.GenderCallFWTypeSpinAdapter;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * This class registers as an observer of DialerObservable in its constructor and never removes
 * itself.
 */
public class CallForwardingViewHandler implements Observer {
	private static final String TAG = "CallFWViewHandler";
	/**
	 * Spinner items in enum order with NONE dropped, so spinner positions are indices into this
	 * list; updateCallForwarding and the update button both depend on that match.
	 */
	private List<CallForwardingType> m_data;
	private ViewGroup m_callFWView;
	private Context m_context;
    private ICallForwardingEventListener m_callForwardingEventListener;
    /**
     * Every public show, hide and toggle request is posted through this handler so that view work
     * runs on the main thread.
     */
    private final Handler m_mainHandler;
    private View m_toolbar, m_view;
	
    private TextView m_tittleControl;
    private ImageButton m_toolbarNavBackBtn, m_toolbarSortBtn, m_callSelectBtn;
    private Button m_doneBtn, m_saveBtn, m_cancelBtn, m_addEditBtn, m_updateBtn;
    private AppCompatSpinner m_callFWTypeSpinner;
    private SwitchCompat m_fwEnableSC;
    private EditText m_fwToField;
    /**
     * Shown whenever the forwarding panel is hidden and hidden whenever the panel is shown.
     */
    private ViewGroup m_otherView;
    /**
     * Guards one-time inflation; every view field except the two containers stays null until
     * inflateView has run, so each entry point checks this flag first.
     */
    private boolean m_isInflatedView = false;
    
    /**
     * While true, showHideCallForwardingView ignores toggle requests; only resetToDefaultInCall
     * sets it.
     */
    private boolean m_isIncall = false;
	
	/**
	 * Registers with the singleton and the observable at once, but inflates no views.
	 */
	public CallForwardingViewHandler(ViewGroup callFWView, Context context, ViewGroup otherView, ICallForwardingEventListener callForwardingEventListener) {
        m_callFWView = callFWView;
		m_context = context;
        m_otherView = otherView;
        m_callForwardingEventListener = callForwardingEventListener;
        m_mainHandler = new Handler(Looper.getMainLooper());
        CallForwardingSingleton.getInstance().setCallForwardingViewHandler(this);
        DialerObservable.getInstance().addObserver(this);

		// every forwarding type except NONE is offered in the spinner
		CallForwardingType[] items = CallForwardingType.values();
		// With N enum constants the list holds N-1 entries, and position 0 is the first constant
		// that is not NONE.
		m_data = new ArrayList<CallForwardingType>();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != CallForwardingType.NONE) {
                m_data.add(items[i]);
            }
        }
	}
	
	/**
	 * The bundle may carry a "forwardCallSetting" string, which replaces the number field after
	 * the panel is shown.
	 */
	public void showCallFWView(final Bundle bundle){
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleCallFWView(true, bundle);
            }
        });
	}

    public void hideCallFWView(){
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleCallFWView(false, null);
            }
        });
    }

    /**
     * The in-call flag is stored at once, before the showing check. So a later toggle is blocked
     * even when nothing is on screen.
     */
    public void resetToDefaultInCall(boolean isIncall) {
        m_isIncall = isIncall;
        if(CallForwardingSingleton.getInstance().isShowing()) {
            m_mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!m_isInflatedView) {
                        inflateView();
                        m_isInflatedView = true;
                    }
                    // isShowing is read again inside the runnable because it can change between
                    // posting and running.
                    if (CallForwardingSingleton.getInstance().isShowing()) {
                        Utils.setInstantState(Utils.InstantState.Normal);
                        m_callFWView.setVisibility(View.GONE);
                        hideSoftKey();
                        m_otherView.setVisibility(View.VISIBLE);
                        // This branch runs only when showing is true, so the flip always sets it
                        // to false.
                        CallForwardingSingleton.getInstance().setShowing(!CallForwardingSingleton.getInstance().isShowing());
                        CallForwardingSingleton.getInstance().updateScreen(CallForwardingSingleton.getInstance().isShowing());
                    }
                }
            });

        }
    }

    /**
     * Toggles between the panel and the other view, based on the singleton's showing flag.
     */
    public void showHideCallForwardingView() {
        if (!m_isIncall) {
            m_mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!m_isInflatedView) {
                        inflateView();
                        m_isInflatedView = true;
                    }

                    if (CallForwardingSingleton.getInstance().isShowing()) {
                        Utils.setInstantState(Utils.InstantState.Normal);
                        m_callFWView.setVisibility(View.GONE);

                        hideSoftKey();

                        m_otherView.setVisibility(View.VISIBLE);
                    } else {
                        Utils.setInstantState(Utils.InstantState.InForwardSetting);

                        // Fields are refreshed from the device line before the panel becomes
                        // visible, so the user never sees stale values.
                        updateCallForwarding();
                        m_callFWView.setVisibility(View.VISIBLE);
                        m_callFWView.bringToFront();
                        // bringToFront only reorders the child, so the parent is asked to lay out
                        // again to apply the new order.
                        m_callFWView.getParent().requestLayout();
                        m_otherView.setVisibility(View.GONE);

                        IndependentConnectionHandler.getInstance().hideView();
                    }
                    // The flag is flipped only after the views have changed, and the new value is
                    // reported. The next toggle therefore takes the other branch.
                    CallForwardingSingleton.getInstance().setShowing(!CallForwardingSingleton.getInstance().isShowing());
                    CallForwardingSingleton.getInstance().updateScreen(CallForwardingSingleton.getInstance().isShowing());
                }
            });
        }
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Expects every notification payload to be a NotificationInfo, since the cast has no
        // check.
        final NotificationInfo info = (NotificationInfo) data;
        switch (info.getNotifitionType()) {

            case CALL_FW_STATUS:
                m_mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        switch (info.getNotifitionType()) {

                            case CALL_FW_STATUS:
                                // updateCallForwarding returns without doing anything until the
                                // panel has been inflated.
                                updateCallForwarding();
                                break;

                            default:
                                break;
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

	/**
	 * Unlike the toggle, this sets the singleton's hideTemp flag and leaves the showing flag
	 * unchanged.
	 */
	private void handleCallFWView(boolean toShowCallFW, Bundle bundle){
        if (!m_isInflatedView) {
            inflateView();
            m_isInflatedView = true;
        }
        
        if (!toShowCallFW){
            CallForwardingSingleton.getInstance().setHideTemp(true);
			m_callFWView.setVisibility(View.GONE);
			hideSoftKey();
			m_otherView.setVisibility(View.VISIBLE);
		} else {
            CallForwardingSingleton.getInstance().setHideTemp(false);
			m_callFWView.setVisibility(View.VISIBLE);
			m_callFWView.bringToFront();
			m_callFWView.getParent().requestLayout();
			
            m_otherView.setVisibility(View.GONE);
		}

        // Runs after the visibility change, so a number passed in the bundle replaces the one in
        // the field.
        if (bundle != null) {
            String callForwardingNumber = bundle.getString("forwardCallSetting");
            if (callForwardingNumber != null) {
                m_fwToField.setText(callForwardingNumber);
            }
        }
	}
	
	/**
	 * Closes the keyboard through the container's window token, so focus in the number field does
	 * not keep it open after hiding.
	 */
	private void hideSoftKey(){
        if (null != m_callFWView) {
            InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_callFWView.getWindowToken(), 0);
        }
	}
	
	/**
	 * Inflates with attachToRoot false and then adds the view by hand, so m_view holds the
	 * inflated root. m_toolbar must be assigned before the setup calls, because each of them looks
	 * up its control inside it.
	 */
	private void inflateView() {
		Log.d(TAG, "inflateView");
		m_view = LayoutInflater.from(m_context).inflate(R.layout.fragment_content_settings_call_forwarding, m_callFWView, false);
        m_callFWView.addView(m_view);
		
		m_toolbar = m_view.findViewById(R.id.tab_settings_sub_toolbar);
		
		setupAddEditButton();
		setupDoneButton();
		setupNavigateBackButton();
		setupSortButtonControlView();
		setupTittleControlView();
		setupSaveButton();
		setupCancelButton();
		setupUpdateButton();
		
		// At start only the back button, the title and the update button are visible.
		displayDoneButton(false);
		displaySortButtonControlView(false);
		displayNavigateBackButton(true);
		displayTittleControlView(true);
		displayAddEditButton(false);
		displaySaveButton(false);
		displayCancelButton(false);
		displayUpdateButton(true);

		m_fwToField = (EditText) m_view.findViewById(R.id.call_forwarding_to_field);
		m_fwToField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
                // Because afterTextChanged also fires on programmatic setText, loading a number
                // from the device also updates the button.
                if(m_fwToField.getText().length() > 0) {
                    if (m_updateBtn != null) {
                        displayUpdateButton(true);
                    }
                } else {
                    if (m_updateBtn != null) {
                        displayUpdateButton(false);
                    }
                }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		m_callSelectBtn = (ImageButton) m_view.findViewById(R.id.call_forwarding_select);
		// The select button starts disabled and dimmed; the switch listener and
		// updateCallForwarding turn it on and off.
		m_callSelectBtn.setEnabled(false);
		m_callSelectBtn.setAlpha(0.5f);
		m_callSelectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_callForwardingEventListener.hideCallForwardingView();
			}
		});

		m_callFWTypeSpinner = (AppCompatSpinner) m_view.findViewById(R.id.call_forwarding_type_field);
		// The adapter is backed by m_data, so the selected spinner item is always a
		// CallForwardingType.
		GenderCallFWTypeSpinAdapter adapter =
				new GenderCallFWTypeSpinAdapter(m_context, android.R.layout.simple_spinner_item, m_data);
		m_callFWTypeSpinner.setAdapter(adapter);
		m_callFWTypeSpinner.setEnabled(false);

		m_fwEnableSC = (SwitchCompat) m_view.findViewById(R.id.call_forwarding_enable);
		m_fwEnableSC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching on enables the controls and shows update only when a number is
				// present. Switching off always shows update, so a deactivation can be sent.
				if (isChecked) {
					Log.d(TAG, "enable update call fw");
					m_callFWTypeSpinner.setEnabled(true);
					m_callSelectBtn.setEnabled(true);
					m_callSelectBtn.setAlpha(1.0f);
					m_fwToField.setEnabled(true);
					if (m_fwToField.getText().length() > 0) {
						displayUpdateButton(true);
					} else {
						displayUpdateButton(false);
					}
				} else {
					m_callFWTypeSpinner.setEnabled(false);
					m_callSelectBtn.setEnabled(false);
					m_callSelectBtn.setAlpha(0.5f);
					m_fwToField.setEnabled(false);
					displayUpdateButton(true);
				}
			}
		});

        updateCallForwarding();
	}

    /**
     * Reads the device line each time and pushes its number, type and enabled state into the
     * controls.
     */
    private void updateCallForwarding() {
        if (m_isInflatedView) {
            Line line = DeviceCommunicatorMgmt.getInstance().getLine();
            m_fwToField.setText(line.getCallForwardingNumber());

            // For example, if the line reports the type at index 2 of m_data, the spinner selects
            // position 2. A NONE type resets the spinner to position 0.
            if (line.getCallForwardingType() != CallForwardingType.NONE) {
                // This is a linear match; a type that is not in m_data leaves the current
                // selection as it is.
                for (int i = 0; i < m_data.size(); i++) {
                    if (m_data.get(i).equals(line.getCallForwardingType())) {
                        m_callFWTypeSpinner.setSelection(i, true);
                        break;
                    }
                }
            } else {
                m_callFWTypeSpinner.setSelection(0, true);
            }

            if (line.getCallForwardingType() == CallForwardingType.NONE) {
                // setChecked fires the switch listener only when the state changes, so the enable
                // calls below are repeated to cover an unchanged switch.
                m_fwEnableSC.setChecked(false);
                m_callFWTypeSpinner.setEnabled(false);
                m_callSelectBtn.setEnabled(false);
                m_callSelectBtn.setAlpha(0.5f);
                m_fwToField.setEnabled(false);
            } else {
                m_fwEnableSC.setChecked(true);
                m_callFWTypeSpinner.setEnabled(true);
                m_callSelectBtn.setEnabled(true);
                m_callSelectBtn.setAlpha(1.0f);
                m_fwToField.setEnabled(true);
            }
        }
	}

	/**
	 * Each setup method looks up its control in m_toolbar, so it must run after inflateView has
	 * assigned the toolbar.
	 */
	public void setupAddEditButton(){
		m_addEditBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_add_edit);
	}
	
	public void setupCancelButton(){
		m_cancelBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_cancel_btn);
	}
	
	public void setupDoneButton(){
		m_doneBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_done_btn);
	}
	
	public void setupNavigateBackButton(){
		m_toolbarNavBackBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_nav_back);
		
		// Back runs the same toggle as the rest of the handler, so it also flips the singleton's
		// showing flag.
		m_toolbarNavBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                showHideCallForwardingView();
			}
		});
	}
	
	public void setupSaveButton(){
		m_saveBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_save_btn);
	}
	
	public void setupSortButtonControlView(){
		m_toolbarSortBtn = (ImageButton) m_toolbar.findViewById(R.id.sub_toolbar_sort_btn);
	}
	
	public void setupTittleControlView(){
		m_tittleControl = (TextView) m_toolbar.findViewById(R.id.sub_toolbar_fragment_tittle);
		m_tittleControl.setText(m_view.getResources().getString(R.string.call_forwarding));
	}

	public void setupUpdateButton(){
		m_updateBtn = (Button) m_toolbar.findViewById(R.id.sub_toolbar_update_btn);
		// With the switch on, the selected type and the untrimmed number are sent only if the
		// trimmed number is not blank; with the switch off, forwarding is deactivated.
		m_updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "onClick >> backBtn clicked");

                if (m_fwEnableSC.isChecked()) {
                    if(!m_fwToField.getText().toString().trim().isEmpty()) {
                    // The spinner item is cast to CallForwardingType, which holds because the
                    // adapter holds only m_data entries.
                    DeviceCommunicatorMgmt.getInstance().enableCallForward(((CallForwardingType) m_callFWTypeSpinner.getSelectedItem()),
                            m_fwToField.getText().toString(),
                            true);
                    }
                } else {
                    DeviceCommunicatorMgmt.getInstance().deactivateCallFW();
                }
			}
		});
	}
	
	/**
	 * The display helpers require that the matching setup method has already assigned the control.
	 */
	public void displayAddEditButton(boolean isVisible){
		if(isVisible){
			m_addEditBtn.setVisibility(View.VISIBLE);
		}
		else{
			m_addEditBtn.setVisibility(View.GONE);
		}
	}
	
	public void displayCancelButton(boolean isVisible){
		if(isVisible){
			m_cancelBtn.setVisibility(View.VISIBLE);
		}else{
			m_cancelBtn.setVisibility(View.GONE);
		}
	}

	public void displayDoneButton(boolean isVisible){
		if(isVisible){
			m_doneBtn.setVisibility(View.VISIBLE);
		} else {
			m_doneBtn.setVisibility(View.GONE);
		}
	}
	
	public void displayNavigateBackButton(boolean isVisible){
		if(isVisible){
			m_toolbarNavBackBtn.setVisibility(View.VISIBLE);
		}
		else{
			m_toolbarNavBackBtn.setVisibility(View.GONE);
		}
	}
	
	public void displaySaveButton(boolean isVisible){
		if(isVisible){
			m_saveBtn.setVisibility(View.VISIBLE);
		}
		else{
			m_saveBtn.setVisibility(View.GONE);
		}
	}
	
	public void displaySortButtonControlView(boolean isVisible){
		if(isVisible){
			m_toolbarSortBtn.setVisibility(View.VISIBLE);
		} else{
			m_toolbarSortBtn.setVisibility(View.GONE);
		}
	}
	
	public void displayTittleControlView(boolean isVisible){
		if(isVisible){
			m_tittleControl.setVisibility(View.VISIBLE);
		} else{
			m_tittleControl.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from the text watcher and the switch listener as well as during inflation.
	 */
	public void displayUpdateButton(boolean isVisible){
		if(isVisible){
			m_updateBtn.setVisibility(View.VISIBLE);
		}
		else{
			m_updateBtn.setVisibility(View.GONE);
		}
	}
}
