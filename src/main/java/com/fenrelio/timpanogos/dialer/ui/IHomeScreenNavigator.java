/*
 * Declares one callback for returning to the default home screen.
 */
package com.fenrelio.timpanogos.dialer.ui;

public interface IHomeScreenNavigator {

    void navigateToDefaultHomeScreen();
}
