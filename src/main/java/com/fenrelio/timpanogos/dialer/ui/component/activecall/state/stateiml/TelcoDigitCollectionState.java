/*
 * Digit-collection state for one line party; it overrides nothing, so button handling and view
 * refresh come entirely from ActiveCallState, and only its type differs.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class TelcoDigitCollectionState extends ActiveCallState
{
    public TelcoDigitCollectionState( Button firstButton, LineParty lineParty, Button secondButton, Button thirdButton, Button fourthButton, Button fifthButton, Button sixthButton )
    {
        super( firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton );
    }
}
