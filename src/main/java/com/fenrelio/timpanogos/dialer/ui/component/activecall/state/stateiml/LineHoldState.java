/*
 * Presents a line on hold. Each refresh starts the total-time counter and then the hold-time
 * counter, and afterwards defers to ActiveCallState for the rest of the view update.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineHoldState extends ActiveCallState {

    public LineHoldState(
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
        mActiveCallListItem.startCountingTotalTime();
        // Every refresh in this state calls startCountingHoldTime again, with no end call in
        // between.
        mActiveCallListItem.startCountingHoldTime();
        super.updateView();
    }
}
