/*
 * Presents a line active in a conference. Each refresh starts total-time counting, ends hold-time
 * counting and clears the hold-counting flag before delegating to ActiveCallState, the same
 * sequence as the plain active state.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineConferenceActiveState extends ActiveCallState {

    public LineConferenceActiveState(
            Button firstButton,
            LineParty lineParty,
            Button secondButton,
            Button thirdButton,
            Button fourthButton,
            Button fifthButton,
            Button sixthButton) {
        super(firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton);
    }

    /**
     * Unlike the no-argument Handler in several sibling states, this one is bound explicitly to
     * the main looper, whichever thread constructs the state.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void updateView() {
        mActiveCallListItem.startCountingTotalTime();
        mActiveCallListItem.endCountingHoldTime();
        mActiveCallListItem.setCountingHoldTime(false);
        super.updateView();
    }
}
