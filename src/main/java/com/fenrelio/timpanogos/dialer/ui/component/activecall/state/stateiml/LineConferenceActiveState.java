package com.fenrelio.timpanogos.dialer.ui.component.activecall.state.stateiml;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.LineParty;
import com.fenrelio.timpanogos.dialer.ui.component.activecall.state.ActiveCallState;

/**
 * State for an active conference; like the plain active state, it restarts total-time counting and
 * stops hold counting on each refresh.
 */
public class LineConferenceActiveState extends ActiveCallState {

    public LineConferenceActiveState(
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
        // Counter order is the same as LineActiveState, so both active states leave the timers the
        // same way.
        mActiveCallListItem.startCountingTotalTime();
        mActiveCallListItem.endCountingHoldTime();
        mActiveCallListItem.setCountingHoldTime(false);
        super.updateView();
    }
}
