package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * State for a held line while transferring; it adds no behaviour and keeps the base class's view
 * behaviour unchanged.
 */
public class LineTransferringHoldState extends ActiveCallState {

    public LineTransferringHoldState(
            Button button1,
            LineParty lineParty,
            Button button2,
            Button button3,
            Button button4,
            Button button5,
            Button button6) {
        super(button1, lineParty, button2, button3, button4, button5, button6);
    }
}
