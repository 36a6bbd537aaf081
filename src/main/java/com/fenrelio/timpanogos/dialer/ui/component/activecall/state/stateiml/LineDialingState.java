/*
 * Represents a line that is dialing out. It adds no refresh logic and keeps only a handler field,
 * leaving every view update to ActiveCallState.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

public class LineDialingState extends ActiveCallState {

    public LineDialingState(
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
     * Constructed with no looper argument, so the handler binds to the constructing thread's
     * looper.
     */
    private Handler mHandler = new Handler();
}
