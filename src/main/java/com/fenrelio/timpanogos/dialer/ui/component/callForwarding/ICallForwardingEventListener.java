/*
 * Callbacks the forwarding panel uses to ask its host to hide or reshow it.
 */
package com.fenrelio.timpanogos.dialer.ui.component.callForwarding;

import android.os.Bundle;

public interface ICallForwardingEventListener {
	public void hideCallForwardingView();

    public void backToCallForwardingView(Bundle bundle);
}
