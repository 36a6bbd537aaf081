/*
 * Handles dial tone for a new call. Each refresh ends both hold-time and total-time counting. When
 * the singleton shows a self-initiated new-call hide action, it consumes the self-action flag,
 * stores this line's party on the singleton and hides the tab host activity temporarily. The base
 * refresh runs afterwards in every case.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineDialToneState extends ActiveCallState {

    public LineDialToneState(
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
        // Total time is ended here as well, which the blind and assisted transfer dial-tone states
        // do not do.
        mActiveCallListItem.endCountingTotalTime();
        if (ActiveCallSingleton.getInstance().isSelfAction() &&
                ActiveCallSingleton.getInstance().getActiveCallTempHideAction() == ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNewCall)
        {
            ActiveCallSingleton.getInstance().setSelfAction(false);
            ActiveCallSingleton.getInstance().setLineParty(mLineParty);
            ActiveCallSingleton.getInstance().getTabHostActivity().hideTemporary();
        }
        super.updateView();
    }
}
