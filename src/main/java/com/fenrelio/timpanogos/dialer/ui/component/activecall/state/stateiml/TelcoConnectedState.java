/*
 * Connected state for one line party: on each view refresh it starts the list item's total-time
 * counter and stops hold-time counting, then runs the shared base refresh.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class TelcoConnectedState extends ActiveCallState
{
    public TelcoConnectedState( Button firstButton, LineParty lineParty, Button secondButton, Button thirdButton, Button fourthButton, Button fifthButton, Button sixthButton )
    {
        super( firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton );
    }

    @Override
    public void updateView()
    {
        mActiveCallListItem.startCountingTotalTime();
        // Ending the hold timer and clearing its counting flag together means no hold time accrues
        // once the line is connected.
        mActiveCallListItem.endCountingHoldTime();
        mActiveCallListItem.setCountingHoldTime(false);

        super.updateView();
    }
}
