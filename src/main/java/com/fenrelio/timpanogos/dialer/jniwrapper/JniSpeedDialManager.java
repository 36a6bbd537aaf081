/*
 * Lazily created singleton for speed dial slots, numbered by int. It can look up the Contact or
 * ContactNumber held in a slot, list assigned or unassigned slot numbers, and reset the slot of a
 * ContactNumber.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;

import java.util.List;

public class JniSpeedDialManager {

    private static JniSpeedDialManager m_instance;

    public static final String TAG = JniSpeedDialManager.class.getName();


    public static synchronized JniSpeedDialManager getInstance(){
        if (m_instance == null){
            m_instance = new JniSpeedDialManager();
        }
        return m_instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private JniSpeedDialManager(){
        super();
    }

    public native Contact getContactBySpeedDial(int speedDial);

    public native ContactNumber  getContactNumberBySpeedDial(int speedDial);

    public native List<Integer> getUnassignedSpeedDials();

    public native List<Integer> getAssignedSpeedDials();

    public native boolean resetSpeedDialForContactNumber(ContactNumber contactNumber);
}
