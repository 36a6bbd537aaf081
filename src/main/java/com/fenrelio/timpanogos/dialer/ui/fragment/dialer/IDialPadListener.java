/*
 * Callback that asks an implementer to refresh its dial pad layout.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.dialer;

public interface IDialPadListener {
    void updateDialPad();

}
