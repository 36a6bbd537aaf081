/*
 * Holds one process-wide flag that decides whether a successful connection should send the user to
 * the default home screen and hide the independent connection view. init must supply the navigator
 * before onConnected sees a success while the flag is set.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import com.fenrelio.timpanogos.dialer.ui.IHomeScreenNavigator;
import com.fenrelio.timpanogos.dialer.ui.component.navigation.IndependentConnectionHandler;

public class ConnectionNotifier {
    private static ConnectionNotifier m_instance = new ConnectionNotifier();

    private IHomeScreenNavigator m_homeScreenNavigator;

    private boolean m_shouldNavigateToHomeScreen;

    public static ConnectionNotifier getInstance() {
        return m_instance;
    }

    public void init(IHomeScreenNavigator homeScreenNavigator) {
        m_homeScreenNavigator = homeScreenNavigator;
    }

    /**
     * The flag is not cleared here, so every later success also navigates until a caller sets it
     * to false.
     */
    public void onConnected(boolean successful) {
        if (successful && shouldNavigateToHomeScreen()) {
            m_homeScreenNavigator.navigateToDefaultHomeScreen();

            IndependentConnectionHandler.getInstance().hideView();
        }
    }

    public void setShouldNavigateToHomeScreen(boolean should) {
        m_shouldNavigateToHomeScreen = should;
    }

    public boolean shouldNavigateToHomeScreen() {
        return m_shouldNavigateToHomeScreen;
    }
}
