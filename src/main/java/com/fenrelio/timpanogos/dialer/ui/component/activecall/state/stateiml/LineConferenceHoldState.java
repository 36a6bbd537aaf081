/*
 * Presents a conference line on hold. Each refresh starts both the total-time and hold-time
 * counters and then delegates to ActiveCallState.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineConferenceHoldState extends ActiveCallState {

    public LineConferenceHoldState(
            Button firstButton,
            LineParty lineParty,
            Button secondButton,
            Button thirdButton,
            Button fourthButton,
            Button fifthButton,
            Button sixthButton) {
        super(firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void updateView() {
        mActiveCallListItem.startCountingTotalTime();
        // Hold counting is started here without being ended first. LineBlindTransferHoldState, by
        // contrast, ends the counter before starting it again.
        mActiveCallListItem.startCountingHoldTime();
        super.updateView();
    }
}
