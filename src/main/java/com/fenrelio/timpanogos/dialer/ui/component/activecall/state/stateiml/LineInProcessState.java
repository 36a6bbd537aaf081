/*
 * Marks an ordinary call as in process and restores a screen that was temporarily hidden. After
 * the base refresh, a pending hide action makes it clear the self-action flag, reset the action to
 * none and call backToView on the tab host activity.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.util.Log;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineInProcessState extends ActiveCallState {

    public LineInProcessState(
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
        // The check follows the base refresh and matches every hide action except none. The screen
        // is therefore restored whichever flow hid it earlier.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone)
        {
            ActiveCallSingleton.getInstance().setSelfAction(false);
            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
            Log.d("backToView","LineInProcessState call backToView =======");
            ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
        }
    }
}
