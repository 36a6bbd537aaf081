package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * Idle line state; it keeps the base view update without changes.
 */
public class TelcoIdleState extends ActiveCallState
{
    public TelcoIdleState( Button mainButton, LineParty lineParty, Button holdOn, Button holdOff, Button transfer, Button conference, Button end )
    {
        super( mainButton, lineParty, holdOn, holdOff, transfer, conference, end );
    }
}
