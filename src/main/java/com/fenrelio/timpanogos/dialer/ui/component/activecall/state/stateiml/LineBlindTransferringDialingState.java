/*
 * Represents the dialing step of a blind transfer. Its view refresh and every other behaviour come
 * from ActiveCallState.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineBlindTransferringDialingState extends ActiveCallState {

    public LineBlindTransferringDialingState(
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
     * The no-argument Handler binds to the looper of the thread that constructs this state.
     */
    private Handler mHandler = new Handler();
}
