/*
 * Callback telling a screen whether call forwarding is now showing.
 */
package com.fenrelio.timpanogos.dialer.ui.component.callForwarding;

public interface ICallForwardingScreenUpdaterListener {
	public void updateScreenForCallForwarding(boolean isShowing);
}
