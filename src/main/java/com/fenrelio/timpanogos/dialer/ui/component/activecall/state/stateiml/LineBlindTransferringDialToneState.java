/*
 * Handles dial tone during a blind transfer. Each refresh ends hold-time counting. When the
 * singleton shows a self-initiated blind-transfer hide action, it consumes the self-action flag,
 * records this line's party on the singleton and asks the tab host activity to hide temporarily.
 * The base refresh then runs in every case.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.util.Log;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineBlindTransferringDialToneState extends ActiveCallState {

    public LineBlindTransferringDialToneState(
            Button firstButton,
            LineParty lineParty,
            Button secondButton,
            Button thirdButton,
            Button fourthButton,
            Button fifthButton,
            Button sixthButton) {
        super(firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton);
    }

    private Handler mHandler = new Handler();

    @Override
    public void updateView() {
        mActiveCallListItem.endCountingHoldTime();
        if (ActiveCallSingleton.getInstance().isSelfAction() &&
                ActiveCallSingleton.getInstance().getActiveCallTempHideAction() ==
                        ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionBlindTransfer)
        {
            // The branch requires the self-action flag, so clearing it here keeps later refreshes
            // in this state from hiding the activity again unless the flag is set elsewhere.
            ActiveCallSingleton.getInstance().setSelfAction(false);
            ActiveCallSingleton.getInstance().setLineParty(mLineParty);
            ActiveCallSingleton.getInstance().getTabHostActivity().hideTemporary();

            Log.d("đâsdasd","DialTone");
        }
        super.updateView();
    }
}
