/*
 * Presents a line in its active call state: each view refresh starts the total-time counter, ends
 * the hold-time counter and clears the hold-counting flag, and only then runs the shared
 * ActiveCallState refresh.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineActiveState extends ActiveCallState {
    private static CharSequence[] TRANSFER_TITLE = {"Assisted Transfer", "Blind Transfer", "Cancel"};

    public LineActiveState(
            Button firstButton,
            LineParty lineParty,
            Button secondButton,
            Button thirdButton,
            Button fourthButton,
            Button fifthButton,
            Button sixthButton) {
        // Forwards the line party and all six buttons to ActiveCallState in the order received,
        // with the party placed between the first and second button.
        super(firstButton, lineParty, secondButton, thirdButton, fourthButton, fifthButton, sixthButton);
    }

    private Handler mHandler = new Handler();
    @Override
    public void updateView() {
        mActiveCallListItem.startCountingTotalTime();
        mActiveCallListItem.endCountingHoldTime();
        mActiveCallListItem.setCountingHoldTime(false);
        super.updateView();
    }
}
