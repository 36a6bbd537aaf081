package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * Incoming call state; it relies entirely on the base state's behaviour.
 */
public class TelcoIncomingState extends ActiveCallState
{
    public TelcoIncomingState( Button mainButton, LineParty lineParty, Button holdOn, Button holdOff, Button transfer, Button conference, Button end )
    {
        super( mainButton, lineParty, holdOn, holdOff, transfer, conference, end );
    }
}
