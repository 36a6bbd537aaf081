/*
 * Host callbacks that supply the shared speed-dial entries and are told when a row takes an
 * already reserved speed dial.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import java.util.List;

public interface ISpeedDialChangedListener {

    public void onSpeedDialAssigned(ContactNumberView sender, int speedDial);
    public List<SpeedDialNumber> getSpeedDialList();
}
