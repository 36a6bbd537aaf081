package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.util.Log;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.ActiveCallSingleton;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * State after a blind transfer is in process; it ends any pending temporary-hide action and brings
 * the tab host back.
 */
public class LineBlindTransferringInProcessState extends ActiveCallState {

    public LineBlindTransferringInProcessState(
            Button button1,
            LineParty lineParty,
            Button button2,
            Button button3,
            Button button4,
            Button button5,
            Button button6) {
        super(button1, lineParty, button2, button3, button4, button5, button6);
    }

    @Override
    public void updateView() {
        // The base refresh runs first, so the view is updated before the tab host returns.
        super.updateView();
        // Any pending action, not only a blind transfer, triggers the return; once it is reset to
        // None, later refreshes skip this block.
        if (ActiveCallSingleton.getInstance().getActiveCallTempHideAction() != ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone)
        {
            ActiveCallSingleton.getInstance().setSelfAction(false);
            ActiveCallSingleton.getInstance().setActiveCallTempHideAction(ActiveCallSingleton.ActiveCallTempHideAction.ActiveCallTempHideActionNone);
            Log.d("backToView","LineBlindTransferringInProcessState call backToView =======");
            ActiveCallSingleton.getInstance().getTabHostActivity().backToView();
        }
    }
}
