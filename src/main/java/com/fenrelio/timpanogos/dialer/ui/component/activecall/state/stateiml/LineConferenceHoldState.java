package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * State for a conference on hold; total time keeps running and hold time starts counting before
 * the base refresh.
 */
public class LineConferenceHoldState extends ActiveCallState {

    public LineConferenceHoldState(
            Button button1,
            LineParty lineParty,
            Button button2,
            Button button3,
            Button button4,
            Button button5,
            Button button6) {
        super(button1, lineParty, button2, button3, button4, button5, button6);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void updateView() {
        // Total time is started too, so a line that enters hold first still shows a running total.
        mActiveCallListItem.startCountingTotalTime();
        mActiveCallListItem.startCountingHoldTime();
        super.updateView();
    }
}
