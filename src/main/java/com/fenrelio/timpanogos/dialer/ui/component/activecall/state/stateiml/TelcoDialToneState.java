/*
 * Dial-tone state for one line party: on each view refresh it stops both the hold and total-time
 * counters, so no call time accrues while dialing. When the shared singleton marks a
 * self-initiated new-call hide action, the state also hands its line party to the singleton and
 * temporarily hides the tab host before the base refresh.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class TelcoDialToneState extends ActiveCallState
{
    public TelcoDialToneState( Button firstButton, LineParty lineParty, Button secondButton, Button thirdButton, Button fourthButton, Button fifthButton, Button sixthButton )
    {
        super( firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton );
    }

    @Override
    public void updateView()
    {
        mActiveCallListItem.endCountingHoldTime();
        mActiveCallListItem.endCountingTotalTime();

        if( ActiveCallSingleton.getInstance().isSelfAction() && ActiveCallSingleton.getInstance().getActiveCallTempHideAction() == ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNewCall )
		{
			// The self-action flag is cleared first, so the hide runs once per request and not on
			// every later refresh of this state.
			ActiveCallSingleton.getInstance().setSelfAction( false );
			ActiveCallSingleton.getInstance().setLineParty( mLineParty );
            ActiveCallSingleton.getInstance().getTabHostActivity().hideTemporary();
		}

        super.updateView();
    }
}
