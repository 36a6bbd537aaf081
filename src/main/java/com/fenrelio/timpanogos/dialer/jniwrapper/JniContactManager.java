/*
 * Lazily created singleton over the native contact store. It can add, update and delete contacts
 * and look one up by phone number. It can list favorites or all contacts in the order the method
 * name gives. It can also remove all contacts from the phone.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;

import java.util.List;

public class JniContactManager {

    public static final String TAG = JniContactManager.class.getName();
    private static JniContactManager m_jniManager;

    public static synchronized JniContactManager getInstance(){
        if (m_jniManager == null){
            m_jniManager = new JniContactManager();
        }
        return m_jniManager;
    }

    public native void addContact(Contact contact);

    /**
     * updateContact and deleteContact return a boolean produced by native code, while addContact
     * returns nothing.
     */
    public native boolean updateContact(Contact contact);

    public native List<Contact> getFavoritesSortByFirstName(boolean ascending);

    public native List<Contact> getFavoritesSortByLastName(boolean ascending);

    public native List<Contact> getFavoritesSortByCompany(boolean ascending);

    public native List<Contact> getFavoritesSortByCallFrequency(boolean ascending);

    public native List<Contact> getNonFavorites();

    /**
     * Returns a single Contact for a number string; what comes back when nothing matches is
     * decided on the native side.
     */
    public native Contact getContactByNumber(String phoneNumber);

    public native List<Contact> getContactSortByFirstName(boolean ascending);

    public native List<Contact> getContactSortByLastName(boolean ascending);

    public native List<Contact> getContactSortByCompany(boolean ascending);

    public native boolean deleteContact(Contact contact);

    public native void removeAllContactsFromPhone();


}
