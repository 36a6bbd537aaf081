/*
 * A getter and setter pair that passes a contact as a Bundle.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.os.Bundle;

public interface IContactJar {
    public Bundle getContact();

    public void setContact(Bundle contact);
}
