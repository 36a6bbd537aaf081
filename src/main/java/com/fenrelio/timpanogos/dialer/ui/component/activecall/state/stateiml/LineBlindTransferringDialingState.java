package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * State for dialing during a blind transfer; it adds nothing to the base class and keeps the base
 * class's view behaviour.
 */
public class LineBlindTransferringDialingState extends ActiveCallState {

    public LineBlindTransferringDialingState(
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
}
