package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * Line state with no behaviour of its own; the view is drawn by the base class for this line.
 */
public class LineCFWState extends ActiveCallState {

    public LineCFWState(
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
