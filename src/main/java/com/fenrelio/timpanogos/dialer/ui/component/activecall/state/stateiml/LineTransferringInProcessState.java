/*
 * Marks a transfer as in process and ends a temporary hide of the call screen. After the base
 * refresh, when a hide action is pending, it clears the self-action flag, sets the action back to
 * none and calls backToView on the tab host activity.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.util.Log;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineTransferringInProcessState extends ActiveCallState {

    public LineTransferringInProcessState(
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
        // Any value other than none triggers the restore, not only the assisted-transfer action
        // set by the matching dial-tone state.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone)
        {
            ActiveCallSingleton.getInstance().setSelfAction(false);
            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
            Log.d("backToView","LineTransferringInProcessState call backToView =======");
            ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
        }
    }
}
