/*
 * Idle state for one line party; it adds no behavior, so its buttons and view refresh are exactly
 * those of ActiveCallState and only its type differs.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class TelcoIdleState extends ActiveCallState
{
    public TelcoIdleState( Button firstButton, LineParty lineParty, Button secondButton, Button thirdButton, Button fourthButton, Button fifthButton, Button sixthButton )
    {
        super( firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton );
    }
}
