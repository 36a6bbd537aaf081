/*
 * Represents a busy line. It has no behaviour of its own beyond forwarding the line party and six
 * buttons to ActiveCallState, which handles every view update.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineBusyState extends ActiveCallState {

    public LineBusyState(
            Button firstButton,
            LineParty lineParty,
            Button secondButton,
            Button thirdButton,
            Button fourthButton,
            Button fifthButton,
            Button sixthButton) {
        super(firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton);
    }
}
