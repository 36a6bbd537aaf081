/*
 * The launcher: the global toolbar over five tabs (dialer, logs, phone book, favorites, settings),
 * with the active-call panel, the call-forwarding panel and the connections overlay laid over the
 * tabs. It wires up everything the panels and fragments expect of their host: the singletons that
 * hold it, the panels' handlers, the bundles the fragments pass through it, Back, the default home
 * screen, the Settings password and the calls reported by CALL_STATUS notifications.
 */
package com.fenrelio.timpanogos.dialer.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.DialerMobileLibMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DialerObservable;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LinePartyStatus;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.NotificationInfo;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.NotificationType;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings.SecuritySettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings.SecuritySettingsManager;
import com.fenrelio.timpanogos.dialer.ui.IHomeScreenNavigator;
import com.fenrelio.timpanogos.dialer.ui.IOnUILoadingCompletedListener;
import com.fenrelio.timpanogos.dialer.ui.component.ConnectionNotifier;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallViewHandler;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.IActiveCallEventListener;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.CallForwardingViewHandler;
import com.fenrelio.timpanogos.dialer.ui.component.callForwarding.ICallForwardingEventListener;
import com.fenrelio.timpanogos.dialer.ui.component.navigation.FragmentContainerWatcher;
import com.fenrelio.timpanogos.dialer.ui.component.navigation.IndependentConnectionHandler;
import com.fenrelio.timpanogos.dialer.ui.component.navigation.IndependentConnectionSettingFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.dialer.DialerFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.logs.LogsFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.IContactJar;
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.PhoneBookFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.favorites.FavoritesFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.SettingFragment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection.IConnectionSettingJar;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TabHostActivity extends BaseActivity implements IOnUILoadingCompletedListener, IContactJar,
        IConnectionSettingJar, IHomeScreenNavigator, IActiveCallEventListener, ICallForwardingEventListener,
        FragmentContainerWatcher, Observer {

    private FragmentTabHost m_tabHost;
    private ActiveCallViewHandler m_activeCallViewHandler;
    private CallForwardingViewHandler m_callFWViewHandler;
    /**
     * Notifications arrive off the main thread; they are handled on it.
     */
    private Handler m_mainHandler;

    /**
     * The contact passed between the phone book pages; never null, since the add flow stores null
     * and then reads it.
     */
    private Bundle m_contact = new Bundle();
    private Bundle m_connectionSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_host);
        // The toolbar shows the room name and status, not the app's label.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        m_mainHandler = new Handler(Looper.getMainLooper());

        ActiveCallSingleton.getInstance().setTabHostActivity(this);
        CallForwardingSingleton.getInstance().setTabHostActivity(this);

        setupTabHost();
        // The call panel swaps with the tab host, tab bar included; the forwarding panel swaps with
        // both of them.
        m_activeCallViewHandler = new ActiveCallViewHandler((ViewGroup) findViewById(R.id.active_call_container),
                this, this, m_tabHost);
        m_callFWViewHandler = new CallForwardingViewHandler((ViewGroup) findViewById(R.id.call_forwarding_container),
                this, (ViewGroup) findViewById(R.id.main_content), this);
        mToolbar.setCallFwViewHandler(m_callFWViewHandler);

        IndependentConnectionHandler.init(this);
        IndependentConnectionHandler.getInstance().inflateView(savedInstanceState);
        ConnectionNotifier.getInstance().init(this);
        DialerObservable.getInstance().addObserver(this);

        // BaseActivity.onDestroy clears the flag under the same preference.
        if (PreferencesSettingsManager.getInstance().getPreferencesSettings().isDisableScreenSaved()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        DialerMobileLibMgmt.getInstance().postDidLaunchGUI();

        if (savedInstanceState == null) {
            navigateToDefaultHomeScreen();
        }
    }

    @Override
    protected void onDestroy() {
        DialerObservable.getInstance().deleteObserver(this);
        DialerObservable.getInstance().deleteObserver(m_callFWViewHandler);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IndependentConnectionHandler.getInstance().onSaveState(outState);
    }

    /**
     * Back pops the current container's own stack first. At its root it closes the connections
     * overlay if that is showing, otherwise the app: the activity's back stack holds the overlay's
     * fragment, which must stay.
     */
    @Override
    public void onBackPressed() {
        BaseContainerFragment container = currentFragmentContainer();
        if (container != null && container.popFragment()) {
            return;
        }
        if (IndependentConnectionHandler.getInstance().isShowed()) {
            IndependentConnectionHandler.getInstance().hideView();
        } else {
            finish();
        }
    }

    private void setupTabHost() {
        m_tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        m_tabHost.setup(this, getSupportFragmentManager(), R.id.main_real_tab_content);
        addTab(Utils.TAG_DIALER, R.string.dialer, DialerFragment.class);
        addTab(Utils.TAG_LOGS, R.string.scr_tab_logs, LogsFragment.class);
        addTab(Utils.TAG_PHONE_BOOK, R.string.phone_book, PhoneBookFragment.class);
        addTab(Utils.TAG_FAVORITES, R.string.scr_tab_favorites, FavoritesFragment.class);
        View settingsTab = addTab(Utils.TAG_SETTINGS, R.string.settings, SettingFragment.class);
        // Replaces the tab widget's own click handling, so the password is asked first.
        settingsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(Utils.TAG_SETTINGS);
            }
        });
    }

    private View addTab(String tag, int labelResId, Class<?> fragmentClass) {
        TextView indicator = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_indicator_main, null);
        indicator.setText(labelResId);
        m_tabHost.addTab(m_tabHost.newTabSpec(tag).setIndicator(indicator), fragmentClass, null);
        return indicator;
    }

    /**
     * Opening Settings from another tab asks for the password while password protection is on; a
     * wrong password or Cancel keeps the current tab.
     */
    private void showTab(final String tag) {
        if (Utils.TAG_SETTINGS.equals(tag) && !tag.equals(m_tabHost.getCurrentTabTag())) {
            final SecuritySettings securitySettings = SecuritySettingsManager.getInstance().getSecuritySettings();
            if (securitySettings.isPasswordProtected()) {
                final EditText passwordField = new EditText(this);
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.scr_password_prompt)
                        .setView(passwordField)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (securitySettings.getPassword().equals(passwordField.getText().toString())) {
                                    m_tabHost.setCurrentTabByTag(tag);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            }
        }
        m_tabHost.setCurrentTabByTag(tag);
    }

    /**
     * The preference holds the tab's friendly name; metadata_tab_tag holds the tag at the same
     * position.
     */
    @Override
    public void navigateToDefaultHomeScreen() {
        String homeScreen = PreferencesSettingsManager.getInstance().getPreferencesSettings().getDefaultHomeScreen();
        String[] friendlyNames = getResources().getStringArray(R.array.metadata_tab_friendly_name);
        String[] tags = getResources().getStringArray(R.array.metadata_tab_tag);
        for (int i = 0; i < friendlyNames.length; i++) {
            if (friendlyNames[i].equalsIgnoreCase(homeScreen)) {
                showTab(tags[i]);
                break;
            }
        }
    }

    /**
     * The connections overlay while it is showing, otherwise the current tab's container; null
     * before the tab's fragment is attached.
     */
    @Override
    public BaseContainerFragment currentFragmentContainer() {
        String tag = IndependentConnectionHandler.getInstance().isShowed()
                ? IndependentConnectionSettingFragment.class.getSimpleName() : m_tabHost.getCurrentTabTag();
        return (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Every container reports its view here; the activity needs nothing from it.
     */
    @Override
    public void onLoadingCompleted(Bundle args) {
    }

    @Override
    public Bundle getContact() {
        return m_contact;
    }

    @Override
    public void setContact(Bundle contact) {
        m_contact = contact != null ? contact : new Bundle();
    }

    @Override
    public Bundle getConnectionSetting() {
        return m_connectionSetting;
    }

    @Override
    public void setConnectionSetting(Bundle bundle) {
        m_connectionSetting = bundle;
    }

    @Override
    public void backToView() {
        m_activeCallViewHandler.backToView();
    }

    @Override
    public void hideView() {
        m_activeCallViewHandler.hideView();
    }

    @Override
    public void hideTemporary() {
        m_activeCallViewHandler.hideTemporary();
    }

    @Override
    public void showView() {
        m_activeCallViewHandler.showView();
    }

    /**
     * A new call or transfer is about to hide the call panel: the dialer is the tab under it, for
     * the number to call.
     */
    public void setSkippedTab() {
        m_tabHost.setCurrentTabByTag(Utils.TAG_DIALER);
    }

    /**
     * Shows the call panel while any party is in a call or off hook, and hides it when none is. A
     * showing call-forwarding panel is closed first.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (((NotificationInfo) data).getNotifitionType() != NotificationType.CALL_STATUS) {
            return;
        }
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<LineParty> lineParties = DeviceCommunicatorMgmt.getInstance().getLine().getLineParties();
                boolean isActive = false;
                for (LineParty lineParty : lineParties) {
                    if (lineParty.getStatus() == LinePartyStatus.IN_CALL || lineParty.getStatus() == LinePartyStatus.OFF_HOOK) {
                        isActive = true;
                    }
                }
                m_activeCallViewHandler.setActiveCallListItems(lineParties);
                if (isActive) {
                    CallForwardingSingleton.getInstance().resetToDefault();
                    showView();
                } else {
                    hideView();
                }
            }
        });
    }

    /**
     * The lists turn to picking a number for the panel.
     */
    @Override
    public void hideCallForwardingView() {
        m_callFWViewHandler.hideCallFWView();
        CallForwardingSingleton.getInstance().updateScreen(true);
    }

    /**
     * The bundle carries the picked number under "forwardCallSetting", or nothing on Cancel.
     */
    @Override
    public void backToCallForwardingView(Bundle bundle) {
        m_callFWViewHandler.showCallFWView(bundle);
        CallForwardingSingleton.getInstance().updateScreen(false);
    }

}
