/*
 * Reports the line to select. In ActiveCallViewHandler, forceUpdate also deselects the other rows.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;

public interface IActiveCallItemEventListener {
    public void updateSelectedActiveCall(LineParty lineParty, Boolean forceUpdate);
}
