/*
 * Holds one speed-dial slot: its index, its display value, whether it is reserved in the database
 * or locally, and the ContactNumber linked to it. ContactNumberView reads the two flags to choose
 * between assigning at once and asking for confirmation. It then updates the local flag, the index
 * and the linked number in place. The database flag has no setter, so it keeps the value given at
 * construction.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;

public class SpeedDialNumber {
    private ContactNumber m_contactNumber;
    private boolean m_isReservedOnDatabase;
    private boolean m_isReservedLocal;
    private String m_value;
    private int m_index;

    public SpeedDialNumber(int index, String value, boolean isReservedLocal, boolean isReservedDatabase,ContactNumber contactNumber) {
        m_index = index;
        m_value = value;
        m_isReservedLocal = isReservedLocal;
        m_isReservedOnDatabase = isReservedDatabase;
        m_contactNumber = contactNumber;
    }

    public ContactNumber getContactNumber(){
        return m_contactNumber;
    }

    public int getIndex() {
        return m_index;
    }

    public String getValue() {
        return m_value;
    }

    public boolean isReservedInDatabase() {
        return m_isReservedOnDatabase;
    }

    public boolean isReservedLocal() {
        return m_isReservedLocal;
    }

    public void setContactNumber(ContactNumber number){
        m_contactNumber = number;
    }

    public void setIndex(int index) {
        m_index = index;
    }

    /**
     * Set to true by ContactNumberView the first time a free slot with an index other than -1 is
     * picked.
     */
    public void setReservedLocal(boolean isUsed) {
        m_isReservedLocal = isUsed;
    }

    public void setValue(String value) {
        this.m_value = value;
    }


}
