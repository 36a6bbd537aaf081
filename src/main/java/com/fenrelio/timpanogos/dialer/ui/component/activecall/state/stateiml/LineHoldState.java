package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * State for a line on hold; total time keeps counting and hold time starts before the base
 * refresh.
 */
public class LineHoldState extends ActiveCallState {

    public LineHoldState(
            Button button1,
            LineParty lineParty,
            Button button2,
            Button button3,
            Button button4,
            Button button5,
            Button button6) {
        super(button1, lineParty, button2, button3, button4, button5, button6);
    }

    private Handler mHandler = new Handler();

    @Override
    public void updateView() {
        mActiveCallListItem.startCountingTotalTime();
        mActiveCallListItem.startCountingHoldTime();
        super.updateView();
    }
}
