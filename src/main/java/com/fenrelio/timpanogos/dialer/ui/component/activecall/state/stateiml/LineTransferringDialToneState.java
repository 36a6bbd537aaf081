/*
 * Handles dial tone during an assisted transfer. Each refresh ends hold-time counting. When the
 * singleton shows a self-initiated ActiveCAllTempHideActionAssistedTransfer action, it consumes
 * the self-action flag, records this line's party on the singleton and hides the tab host activity
 * temporarily. The base refresh then runs in every case.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.util.Log;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineTransferringDialToneState extends ActiveCallState {

    public LineTransferringDialToneState(
            Button firstButton,
            LineParty lineParty,
            Button secondButton,
            Button thirdButton,
            Button fourthButton,
            Button fifthButton,
            Button sixthButton) {
        super(firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton);
    }

    @Override
    public void updateView() {
        mActiveCallListItem.endCountingHoldTime();
        if (ActiveCallSingleton.getInstance().isSelfAction() &&
                ActiveCallSingleton.getInstance().getActiveCallTempHideAction() == ActiveCallSingleton.ActiveCallTempHideAction.ActiveCAllTempHideActionAssistedTransfer)
        {
            // The branch needs the self-action flag, so resetting it here stops later refreshes
            // from repeating the hide until the flag is set again.
            ActiveCallSingleton.getInstance().setSelfAction(false);
            ActiveCallSingleton.getInstance().setLineParty(mLineParty);
            ActiveCallSingleton.getInstance().getTabHostActivity().hideTemporary();

            Log.d("TransferringDialTone" , "DialTone");
        }
        super.updateView();
    }
}
