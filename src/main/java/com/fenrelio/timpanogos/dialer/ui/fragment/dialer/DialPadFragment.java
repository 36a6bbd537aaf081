/*
 * Runs the phone dialer's keypad screen: key touches build a number in a text monitor, and the
 * call button either dials that number or, during a call, ends the call or cancels a transfer.
 * Each key touch goes through onTouch, which starts or cancels a two-second long-touch timer and
 * then sends the event to a path chosen by m_isInNewCall. That flag is set only by updateScreen,
 * which ActiveCallSingleton invokes on the registered screen listener and which also swaps the
 * call button's image and click action. Holding a digit for the timeout dials its speed-dial
 * contact through a Handler message. Custom keys and the hook-flash button are shown or hidden
 * from the current connection setting, both when the view is built and when updateDialPad runs.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.dialer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.CustomKey;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SpeedDialManager;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.CustomKeyOntouchListener;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.KeypadButtonLayout;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.IActiveCallScreenUpdaterListener;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseFragment;

import java.util.List;

public class DialPadFragment extends BaseFragment implements TextWatcher, View.OnTouchListener,
        IActiveCallScreenUpdaterListener, IKeyPadListener, IDialPadListener {
    /**
     * Chooses between in-call and idle handling of key touches and whether a cancelled touch
     * releases the digit. Only updateScreen writes it.
     */
    private boolean m_isInNewCall = false;
    private static final String TAG = DialPadFragment.class.getName();
    private static final String MONITOR_CONTENT = "monitor_content";

    private ImageButton m_hookFlashBtn;
    private ImageButton m_callBtn;
    private ImageButton m_backSpaceBtn;

    private KeypadButtonLayout m_key1;
    private KeypadButtonLayout m_key2;
    private KeypadButtonLayout m_key3;
    private KeypadButtonLayout m_key4;
    private KeypadButtonLayout m_key5;
    private KeypadButtonLayout m_key6;
    private KeypadButtonLayout m_key7;
    private KeypadButtonLayout m_key8;
    private KeypadButtonLayout m_key9;
    private KeypadButtonLayout m_keyStar;
    private KeypadButtonLayout m_key0;
    private KeypadButtonLayout m_keySharp;

    private TextView m_numMonitor;

    private View mRootView;

    /**
     * Delay in milliseconds, passed to postDelayed, between a digit's ACTION_DOWN and the
     * speed-dial call.
     */
    final long LONG_TOUCH_TIME = 2000;
    /**
     * Receives the long-touch message and dials the speed-dial contact. It is bound to the looper
     * of the thread that constructs the fragment.
     */
    Handler m_longTouchHandler;
    /**
     * Shared between onTouch, the runnable and the handler. "key" holds the digit whose long touch
     * is pending, and "action" holds the touch action. A missing "key" reads back as 0 from
     * getInt.
     */
    Bundle letterPressed;
    Runnable m_longTouchRunnable;

    private ViewGroup m_customButtonGroup;

    private Button mcustomButton1;
    private Button mcustomButton2;
    private Button mcustomButton3;
    private Button mcustomButton4;

    public DialPadFragment() {
        super();

        // Reads the pending digit, clears it so the next ACTION_DOWN can start a fresh long touch,
        // then dials the number stored for that speed-dial slot. Slots with no contact are only
        // logged.
        m_longTouchHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Log.d(TAG, "Receive message");

                int key = msg.getData().getInt("key");

                letterPressed.remove("key");
                ContactNumber contactNumber = SpeedDialManager.getInstance().getContactNumberBySpeedDial(key);
                if (contactNumber != null) {
                    String number = contactNumber.getNumber();
                    Log.i(TAG, "Making call to number " + number);
                    DeviceCommunicatorMgmt.getInstance().call(number);
                } else {
                    Log.i(TAG, "not Making call for key " + key);
                }
                return true;
            }
        });
        letterPressed = new Bundle();

        // Posted with a delay by onTouch and removed on ACTION_UP or ACTION_CANCEL. It runs only
        // when a digit has been held for LONG_TOUCH_TIME, and it forwards letterPressed to
        // m_longTouchHandler as message data.
        m_longTouchRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.setData(letterPressed);
                    msg.setTarget(m_longTouchHandler);
                    msg.sendToTarget();
                    Log.d(TAG, "Sent the message ");
                } catch (NumberFormatException e) {
                    //Not a number
                }
            }
        };

        Log.d("DialPadFragment", "setup tab host ====== contructor == ");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("DialPadFragment", "setup tab host ====== onViewCreated == ");
        // Registers for call-state updates before applying the current state. This way the call
        // button's action and m_isInNewCall are right from the first frame.
        ActiveCallSingleton.getInstance().addScreenListener(this);
        updateScreen(ActiveCallSingleton.getInstance().isShowNonDefault());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the number saved by onSaveInstanceState. m_numMonitor already exists at this
        // point because onCreateView runs before onActivityCreated.
        if (savedInstanceState != null)
            m_numMonitor.setText(savedInstanceState.getString(MONITOR_CONTENT));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DialPadFragment", "setup tab host ====== onCreate == ");
        setFragmentName("Dialer");

    }

    /**
     * Maps a key layout id to the character it types. Any id not listed gives the empty string,
     * which appendToLast adds as nothing and which onTouch cannot parse as a digit.
     */
    private String getLetterFromViewId(int id) {
        String letter = "";

        switch (id) {
            case R.id.dialer_dial_pad_key_1:
                letter = "1";
                break;

            case R.id.dialer_dial_pad_key_2:
                letter = "2";
                break;

            case R.id.dialer_dial_pad_key_3:
                letter = "3";
                break;

            case R.id.dialer_dial_pad_key_4:
                letter = "4";
                break;

            case R.id.dialer_dial_pad_key_5:
                letter = "5";
                break;

            case R.id.dialer_dial_pad_key_6:
                letter = "6";
                break;

            case R.id.dialer_dial_pad_key_7:
                letter = "7";
                break;

            case R.id.dialer_dial_pad_key_8:
                letter = "8";
                break;

            case R.id.dialer_dial_pad_key_9:
                letter = "9";
                break;

            case R.id.dialer_dial_pad_key_star:
                letter = "*";
                break;

            case R.id.dialer_dial_pad_key_0:
                letter = "0";
                break;

            case R.id.dialer_dial_pad_key_sharp:
                letter = "#";
                break;
        }
        return letter;
    }

    /**
     * Shows up to four enabled custom keys, each in the button slot matching its index in the
     * setting's list. It only sets buttons to visible, so callers hide all four first. For
     * example, keys [disabled, enabled] show only the second button, and the group becomes
     * visible.
     */
    private void bindCustomButton() {
        boolean isShowCustomButton = false;
        ConnectionSetting connectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
        if (connectionSetting != null) {
            List<CustomKey> customKeys = connectionSetting.getCustomKeys();
            // Indexes 4 and above are skipped, because there are only four buttons.
            for (int i = 0; i < customKeys.size(); i++) {
                if (i < 4) {
                    CustomKey customKey = customKeys.get(i);
                    if (isShowCustomKey(customKey)) {
                        Button button;
                        switch (i) {
                            case 0:
                                button = mcustomButton1;
                                break;

                            case 1:
                                button = mcustomButton2;
                                break;

                            case 2:
                                button = mcustomButton3;
                                break;

                            default:
                                button = mcustomButton4;
                                break;
                        }
                        button.setVisibility(View.VISIBLE);
                        button.setText(customKey.getLabel());
                        button.setOnTouchListener(new CustomKeyOntouchListener(customKey));
                        isShowCustomButton = true;
                    }
                }
            }
        }

        // The whole group is hidden when no key was shown, which includes the case of no
        // connection setting. Hiding it this way removes its space from the layout.
        if (isShowCustomButton) {
            m_customButtonGroup.setVisibility(View.VISIBLE);
        } else {
            m_customButtonGroup.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("DialPadFragment", "setup tab host ====== onCreateView == ");
        // The root view is inflated once and reused when the fragment's view is recreated, for
        // example from the back stack. The lookups and listener wiring below run again on each
        // call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content_dialer_dialpad, null);
        }

        m_backSpaceBtn = (ImageButton) mRootView.findViewById(R.id.dialer_dial_pad_backspace_btn);
        m_backSpaceBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLastChar();
            }
        });
        // A long press on backspace clears the whole number, while a single click removes one
        // character.
        m_backSpaceBtn.setLongClickable(true);
        m_backSpaceBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                removeAllText();
                return true;
            }
        });

        m_key0 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_0);
        m_key0.setOnTouchListener(this);
        //Long click listener - append + when long tap
        m_key0.setLongClickable(true);
        m_key0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                appendPlus();
                return true;
            }
        });
        m_numMonitor = (TextView) mRootView.findViewById(R.id.dialer_dial_pad_number_monitor);
        // The monitor is watched by this fragment so that afterTextChanged can enable backspace
        // only while there is text.
        m_numMonitor.setSelectAllOnFocus(true);
        m_numMonitor.addTextChangedListener(this);

        m_hookFlashBtn = (ImageButton) mRootView.findViewById(R.id.dialer_dial_pad_hook_flash_btn);
        m_hookFlashBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCommunicatorMgmt.getInstance().hookFlash();
            }
        });
        // The hook-flash button shows only for a Telco phone type. With no connection setting it
        // stays INVISIBLE, which still keeps its space in the layout.
        ConnectionSetting connectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
        if (connectionSetting != null) {
            if (connectionSetting.getPhoneType() == PhoneType.Telco) {
                m_hookFlashBtn.setVisibility(View.VISIBLE);
            } else {
                m_hookFlashBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            m_hookFlashBtn.setVisibility(View.INVISIBLE);
        }

        // No click listener is set here; updateScreen sets it from onViewCreated, which runs after
        // this method returns.
        m_callBtn = (ImageButton) mRootView.findViewById(R.id.dialer_dial_pad_call_btn);

        m_key1 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_1);
        m_key1.setOnTouchListener(this);

        m_key2 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_2);
        m_key2.setOnTouchListener(this);

        m_key3 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_3);
        m_key3.setOnTouchListener(this);

        m_key4 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_4);
        m_key4.setOnTouchListener(this);

        m_key5 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_5);
        m_key5.setOnTouchListener(this);

        m_key6 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_6);
        m_key6.setOnTouchListener(this);

        m_key7 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_7);
        m_key7.setOnTouchListener(this);

        m_key8 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_8);
        m_key8.setOnTouchListener(this);

        m_key9 = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_9);
        m_key9.setOnTouchListener(this);

        m_keyStar = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_star);
        m_keyStar.setOnTouchListener(this);

        m_keySharp = (KeypadButtonLayout) mRootView.findViewById(R.id.dialer_dial_pad_key_sharp);
        m_keySharp.setOnTouchListener(this);

        //group button custom button
        m_customButtonGroup = (ViewGroup) mRootView.findViewById(R.id.dialer_dial_custom_button_group);
        mcustomButton1 = (Button) mRootView.findViewById(R.id.active_call_custom_1);
        mcustomButton2 = (Button) mRootView.findViewById(R.id.active_call_custom_2);
        mcustomButton3 = (Button) mRootView.findViewById(R.id.active_call_custom_3);
        mcustomButton4 = (Button) mRootView.findViewById(R.id.active_call_custom_4);

        // All four custom buttons start INVISIBLE because bindCustomButton only ever makes buttons
        // visible.
        mcustomButton1.setVisibility(View.INVISIBLE);
        mcustomButton2.setVisibility(View.INVISIBLE);
        mcustomButton3.setVisibility(View.INVISIBLE);
        mcustomButton4.setVisibility(View.INVISIBLE);

        bindCustomButton();

        // The null check covers layouts that lack this group. With no connection setting, its
        // padding is left as inflated.
        View callAndCustomButtonGroup = mRootView.findViewById(R.id.dialer_dial_pad_call_and_custom_btn_group_land);
        if (connectionSetting != null) {
            if (connectionSetting.getPhoneType() == PhoneType.Telco) {
                if (callAndCustomButtonGroup != null) {
                    // the padding is bigger for the bottom ,because it has tab bar at the bottom
                    int paddingBottom = (int) getResources().getDimension(R.dimen.main_tab_widget_height);
                    // Telco padding adds the tab widget height at the bottom. Other phone types
                    // use a smaller bottom value, and both use the sub-toolbar height on top.
                    callAndCustomButtonGroup.setPadding(0,(int)getResources().getDimension(R.dimen.sub_toolbar_height)
                            ,0,paddingBottom);
                }
            } else {
                if (callAndCustomButtonGroup != null) {
                    int paddingBottom = (int) getResources().getDimension(R.dimen.padding_dialer_action_button_group_left);
                    callAndCustomButtonGroup.setPadding(0, (int) getResources().getDimension(R.dimen.sub_toolbar_height), 0, paddingBottom);
                }
            }
        }

        //set dialpad to listener
        DialPadSingletonListener.getInstance().setDialPad(this);
        // Registers as both the dial pad and a handler, so that clearKeypad and updateDialPad can
        // be called from outside. onDestroy undoes both.
        DialPadSingletonListener.getInstance().addDialPadHandler(this);

        return mRootView;
    }

    /**
     * The dial pad and its screen listener are unregistered only when the fragment is destroyed,
     * not when its view goes away, so they stay registered while in the back stack.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DialPadSingletonListener.getInstance().setDialPad(null);
        DialPadSingletonListener.getInstance().removeDialPadHandler(this);
        ActiveCallSingleton.getInstance().removeScreenListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (m_numMonitor.getText().length() > 0) {
            m_backSpaceBtn.setEnabled(true);
        } else {
            m_backSpaceBtn.setEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (m_numMonitor != null)
            outState.putString(MONITOR_CONTENT, m_numMonitor.getText().toString());
    }

    /**
     * Serves every key layout. The key is found from the id of the touched view's parent.
     * Returning false leaves the event to the view's own handling, which is what fires key 0's
     * long-click listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View parent = (View) v.getParent();
        int id = parent.getId();
        String letter = getLetterFromViewId(id);
        Log.d(TAG, "pressed letter  " + letter);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "getAction down");

                // The pressed state and the ripple hotspot are set by hand here, before the event
                // is passed on.
                v.setPressed(true);
                v.drawableHotspotChanged(event.getX(), event.getY());
                this.performTouchEvent(((View) v.getParent()).getId(), event);

                try {
                    // Only digits start a long touch, since "*", "#" and the empty string throw
                    // NumberFormatException and are only logged.
                    int key = Integer.valueOf(letter.trim());
                    Log.d(TAG, "ACTION_DOWN  key  " + key);
                    // A missing key reads as 0, so a repeated ACTION_DOWN of the same nonzero
                    // digit keeps the running timer. A 0 key always restarts it, because a pending
                    // 0 looks like no pending key.
                    int pendingKey = letterPressed.getInt("key");
                    if (pendingKey == 0 || pendingKey != key) {
                        letterPressed.putInt("key", key);
                        letterPressed.putInt("action", event.getAction());
                        // Removing before posting leaves at most one pending long touch. For
                        // example, pressing 3 while 5's timer is running cancels 5's call.
                        m_longTouchHandler.removeCallbacks(m_longTouchRunnable);
                        m_longTouchHandler.postDelayed(m_longTouchRunnable, LONG_TOUCH_TIME);
                        Log.d(TAG, "postDelayed key " + key);
                    }
                } catch (NumberFormatException e) {
                    Log.d(TAG, "Can not convert letter " + letter + " to number");
                }

                break;
            case MotionEvent.ACTION_UP:
                // Releasing before LONG_TOUCH_TIME cancels the speed-dial call. The digit itself
                // is still typed by performTouchEvent below.
                letterPressed.remove("key");
                m_longTouchHandler.removeCallbacks(m_longTouchRunnable);

                Log.d(TAG, "getAction up");
                v.setPressed(false);
                v.drawableHotspotChanged(event.getX(), event.getY());

                this.performTouchEvent(((View) v.getParent()).getId(), event);
                break;

            // Cancel drops the pending long touch and, in a call, releases the digit it pressed.
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "getAction ACTION_CANCEL");
                letterPressed.remove("key");
                m_longTouchHandler.removeCallbacks(m_longTouchRunnable);
                // In a call, the digit was reported as pressed on ACTION_DOWN, so it is reported
                // as released here. The digit is not appended to the monitor.
                if (m_isInNewCall) {
                    DeviceCommunicatorMgmt.getInstance().keyDigitReleased(letter);
                }

                v.setPressed(false);

                break;

            default:
                Log.d(TAG, "getAction default code " + event.getAction());

        }
        return false;
    }

    /**
     * In a call, touches are reported to the device as well as typed. Otherwise they only type.
     */
    void performTouchEvent(int id, MotionEvent event) {
        if (m_isInNewCall) {
            performEventInCall(id, event);
        } else {
            performEventDefault(id, event);
        }
    }

    /**
     * ACTION_DOWN reports the digit as pressed. ACTION_UP appends it to the monitor and reports it
     * as released, so a full tap of "5" sends press then release and shows "5".
     */
    private void performEventInCall(int id, MotionEvent event) {
        String letter = getLetterFromViewId(id);

        if (MotionEvent.ACTION_UP == event.getAction()) {
            appendToLast(letter);
            DeviceCommunicatorMgmt.getInstance().keyDigitReleased(letter);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DeviceCommunicatorMgmt.getInstance().keyDigitPressed(letter);
        }
    }

    /**
     * Appends the key's character on ACTION_UP only. The log lines dump the key ids so they can be
     * compared with the incoming view id.
     */
    private void performEventDefault(int id, MotionEvent event) {
        Log.d(TAG, "performEventDefault: Event code " + event.getAction());
        Log.d(TAG, "performEventDefault: view code " + id);
        Log.d(TAG, "performEventDefault: view 0 " + R.id.dialer_dial_pad_key_0);

        Log.d(TAG, "performEventDefault: view 1 " + R.id.dialer_dial_pad_key_1);
        Log.d(TAG, "performEventDefault: view 2 " + R.id.dialer_dial_pad_key_2);
        Log.d(TAG, "performEventDefault: view 3 " + R.id.dialer_dial_pad_key_3);

        Log.d(TAG, "performEventDefault: view 4 " + R.id.dialer_dial_pad_key_4);
        Log.d(TAG, "performEventDefault: view 5 " + R.id.dialer_dial_pad_key_5);
        Log.d(TAG, "performEventDefault: view 6 " + R.id.dialer_dial_pad_key_6);

        Log.d(TAG, "performEventDefault: view 7 " + R.id.dialer_dial_pad_key_7);
        Log.d(TAG, "performEventDefault: view 8 " + R.id.dialer_dial_pad_key_8);
        Log.d(TAG, "performEventDefault: view 9 " + R.id.dialer_dial_pad_key_9);

        if (MotionEvent.ACTION_UP == event.getAction()) {
            String letter = getLetterFromViewId(id);
            appendToLast(letter);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Backspace is enabled exactly when the monitor has text, and this is checked again after
     * every change, including setText from restore or clear.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (m_numMonitor.getText().length() > 0) {
            m_backSpaceBtn.setEnabled(true);
        } else {
            m_backSpaceBtn.setEnabled(false);
        }
    }

    /**
     * Replaces the whole text with the old text plus the string, so the text changes and
     * afterTextChanged runs even for a single character.
     */
    private void appendToLast(String string) {
        String text = m_numMonitor.getText().toString().concat(string);

        Log.d(TAG, "append to last " + string);
        m_numMonitor.setText(text);
        Log.d(TAG, "current text of monitor " + m_numMonitor);

    }

    /**
     * Null-guarded because clearKeypad may be called through the dial-pad listener before the view
     * exists.
     */
    private void removeAllText() {
        if (m_numMonitor != null)
            m_numMonitor.setText("");
    }

    /**
     * Drops the last character and does nothing on empty text. For example, "123" becomes "12".
     */
    private void removeLastChar() {
        CharSequence curText = m_numMonitor.getText();
        if (curText.length() > 0) {
            m_numMonitor.setText(curText.subSequence(0, curText.length() - 1));
        }
    }

    /**
     * true switches the call button to the end-call image, and its click then acts on the active
     * line according to the temp-hide action. false restores the dial image, and a click dials the
     * monitor's number.
     */
    @Override
    public void updateScreen(Boolean forNewCall) {
        Log.d("DialPadFragment", "setup tab host ====== updateScreen == " + forNewCall);
        if (forNewCall) {
            m_isInNewCall = true;
            m_callBtn.setImageResource(R.drawable.btn_call_off_normal);

            m_callBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // -1 marks "no line party", in which case no end or cancel request is sent but
                    // the view change still happens.
                    int lineId = -1;
                    if (ActiveCallSingleton.getInstance().getLineParty() != null) {
                        lineId = ActiveCallSingleton.getInstance().getLineParty().getId();
                    }

                    ActiveCallSingleton.ActiveCallTempHideAction action = ActiveCallSingleton.getInstance().getActiveCallTempHideAction();
                    // NewCall ends the line and returns to the previous view, and None only ends
                    // the line. Both transfer actions cancel the transfer and then, like Keypad,
                    // reset the action and return.
                    switch (action) {
                        case ActiveCallTempHideActionNewCall:
                            if (lineId != -1) {
                                DeviceCommunicatorMgmt.getInstance().endCall(lineId);
                            }

                            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                            Log.d("backToView", "DialPadFragment updateScreen 1 call backToView =======");
                            ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                            break;

                        case ActiveCallTempHideActionNone:
                            if (lineId != -1) {
                                DeviceCommunicatorMgmt.getInstance().endCall(lineId);
                            }
                            break;

                        case ActiveCAllTempHideActionAssistedTransfer:
                        case ActiveCallTempHideActionBlindTransfer:
                            if (lineId != -1) {
                                DeviceCommunicatorMgmt.getInstance().cancelTransfer(lineId);
                            }
                            // falls through to return to the previous view
                        case ActiveCallTempHideActionKeypad:
                            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
                            Log.d("backToView", "DialPadFragment updateScreen 2 call backToView =======");
                            ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
                            break;
                        default:
                            break;
                    }
                    //set null to LineParty
                    ActiveCallSingleton.getInstance().setLineParty(null);
                }
            });

        } else {
            // Outside a call the button dials, and key touches are no longer reported to the
            // device.
            m_isInNewCall = false;
            m_callBtn.setImageResource(R.drawable.ic_call_telephone);

            m_callBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    makeCall();
                }
            });
        }
    }

    /**
     * Sends whatever the monitor shows, including an empty string or a leading "+".
     */
    private void makeCall() {
        DeviceCommunicatorMgmt.getInstance().call(m_numMonitor.getText().toString());
    }

    /**
     * Runs on a long press of key 0. An empty number or a lone "0" becomes "+". Any other text
     * gets a "0" appended, so "55" becomes "550".
     */
    private void appendPlus() {
        CharSequence numbers = m_numMonitor.getText().toString();
        if (numbers.length() < 1 || numbers.toString().equals("0")) {
            m_numMonitor.setText("+");
        } else {
            appendToLast("0");
        }
    }

    /**
     * A custom key is shown exactly when it is enabled.
     */
    private boolean isShowCustomKey(CustomKey customKey) {
        return customKey.isEnabled();
    }

    /**
     * Empties the monitor, and afterTextChanged then disables backspace.
     */
    @Override
    public void clearKeypad() {
        removeAllText();
    }

    /**
     * Reapplies the hook-flash and custom-key visibility from the current connection setting. It
     * uses the views found in onCreateView, so it must run after them.
     */
    @Override
    public void updateDialPad() {
        ConnectionSetting connectionSetting = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
        if (connectionSetting != null) {
            if (connectionSetting.getPhoneType() == PhoneType.Telco) {
                m_hookFlashBtn.setVisibility(View.VISIBLE);
            } else {
                m_hookFlashBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            m_hookFlashBtn.setVisibility(View.INVISIBLE);
        }
        // The buttons are hidden first because bindCustomButton never hides a button, so a key
        // disabled since the last bind would otherwise stay visible.
        mcustomButton1.setVisibility(View.INVISIBLE);
        mcustomButton2.setVisibility(View.INVISIBLE);
        mcustomButton3.setVisibility(View.INVISIBLE);
        mcustomButton4.setVisibility(View.INVISIBLE);

        bindCustomButton();
    }

}
