/*
 * Presents a line held during a blind transfer. Each refresh first ends hold-time counting. It
 * continues only when the shared singleton reports a self-initiated action whose temporary hide
 * action is the blind-transfer one.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineBlindTransferHoldState extends ActiveCallState {

    public LineBlindTransferHoldState(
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
        // Both conditions are required. If either fails, the method returns after ending hold
        // time, without restarting the counter and without calling the base updateView.
        if (ActiveCallSingleton.getInstance().isSelfAction() &&
                ActiveCallSingleton.getInstance().getActiveCallTempHideAction()
                        == ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionBlindTransfer)
        {
            ActiveCallSingleton.getInstance().setSelfAction(true);
            // Within this branch hold counting is ended above and started again here, before the
            // base refresh runs.
            mActiveCallListItem.startCountingHoldTime();
            super.updateView();
        }
    }
}
