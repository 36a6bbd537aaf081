/*
 * Sends a custom key's press command to the device on touch down, and its release command on touch
 * up or cancel.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall;

import android.view.MotionEvent;
import android.view.View;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.CustomKey;

public class CustomKeyOntouchListener implements View.OnTouchListener {
    private CustomKey m_customKey;

    public CustomKeyOntouchListener(CustomKey customKey) {
        m_customKey = customKey;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                DeviceCommunicatorMgmt.getInstance().customButtonPressRelease(m_customKey.getPressCmd(), true);
                break;
            }
            case MotionEvent.ACTION_UP:
            // Cancel counts as a release, so an aborted gesture still sends the release command.
            case MotionEvent.ACTION_CANCEL: {
                DeviceCommunicatorMgmt.getInstance().customButtonPressRelease(m_customKey.getReleaseCmd(), false);
                break;
            }
        }
        // Returning true consumes every event, including moves, so the button's own click handling
        // never runs.
        return true;
    }
}
