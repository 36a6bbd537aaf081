/*
 * Lazily created singleton whose methods each pass straight through to
 * JniSpeedDialManager.getInstance(), which is fetched on every call rather than stored. No method
 * catches exceptions, so errors from the JNI side reach the caller directly.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.contact;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniSpeedDialManager;

import java.util.List;

public class SpeedDialManager {
    public final static String TAG = SpeedDialManager.class.getName();

    private static SpeedDialManager m_instance;

    public static SpeedDialManager getInstance() {
        if (m_instance == null) {
            m_instance = new SpeedDialManager();
        }

        return m_instance;
    }

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private SpeedDialManager() {

    }

    public Contact getContactBySpeedDial(int speedDial) {
        return JniSpeedDialManager.getInstance().getContactBySpeedDial(speedDial);
    }

    public ContactNumber getContactNumberBySpeedDial(int speedDial) {
        return JniSpeedDialManager.getInstance().getContactNumberBySpeedDial(speedDial);
    }

    public List<Integer> getAssignedSpeedDials() {
        return JniSpeedDialManager.getInstance().getAssignedSpeedDials();
    }

    public List<Integer> getUnassignedSpeedDials() {
        return JniSpeedDialManager.getInstance().getUnassignedSpeedDials();
    }

    /**
     * Returns the JNI result unchanged.
     */
    public boolean resetSpeedDialForContactNumber(ContactNumber contactNumber) {
        return JniSpeedDialManager.getInstance().resetSpeedDialForContactNumber(contactNumber);
    }
}
