/*
 * Marks a blind transfer as in process and ends any temporary hide of the call screen. After the
 * base refresh, if the singleton still holds a hide action, it clears the self-action flag, resets
 * the hide action to none and calls backToView on the tab host activity.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.util.Log;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineBlindTransferringInProcessState extends ActiveCallState {

    public LineBlindTransferringInProcessState(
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
        super.updateView();
        // Any hide action other than none qualifies, including the new-call and assisted-transfer
        // ones. A screen hidden by any of those flows is therefore restored here as well.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone)
        {
            ActiveCallSingleton.getInstance().setSelfAction(false);
            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
            Log.d("backToView","LineBlindTransferringInProcessState call backToView =======");
            ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
        }
    }
}
