/*
 * Callbacks a ContactNumberView row makes to its host. They register and sync default-number radio
 * buttons across rows, delete a row, and reach the host Activity.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public interface IContactNumberListener {

    public void addDefaultNumberRadioButton(RadioButton view);
    public void updateDefaultNumberRadioButtonState(CompoundButton selected);
    public void deleteContactNumber(View removeNumber);
    public Activity getActivity();

}
