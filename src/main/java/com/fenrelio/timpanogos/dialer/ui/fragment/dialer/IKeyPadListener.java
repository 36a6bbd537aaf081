/*
 * Callback for an implementer that can clear its keypad entry.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.dialer;

public interface IKeyPadListener {

    void clearKeypad();
}
