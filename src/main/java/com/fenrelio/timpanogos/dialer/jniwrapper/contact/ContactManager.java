/*
 * Acts as a single shared entry point that forwards contact and favourite operations to
 * JniContactManager. Each call catches any exception, logs it at debug level and falls back to a
 * neutral result: false, an empty list, null, or nothing for void calls. getInstance creates the
 * instance lazily and wires in JniContactManager's instance, and setJniContactManager can replace
 * that delegate later.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.contact;

import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniContactManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The ContactManager exposes a series of methods to interact with the contacts and favorites
 * database through the JniContactManager.
 */
public class ContactManager {
    public final static String TAG = ContactManager.class.getName();

	private List<Contact> m_contactList;

	private static ContactManager m_manager;

	private JniContactManager m_jniContactManager;

	private ContactManager() {
		m_contactList = new ArrayList<Contact>();		
	}
    
	/**
	 * The first call builds the instance and attaches JniContactManager.getInstance(); every later
	 * call returns that same object.
	 */
	public static ContactManager getInstance() {
		if (m_manager == null) {
			m_manager = new ContactManager();
			m_manager.setJniContactManager(JniContactManager.getInstance());
		}

		return m_manager;
	}    

	/**
	 * Replaces the delegate that every later call goes through.
	 */
	public void setJniContactManager(JniContactManager jniContactMgr) {
		this.m_jniContactManager = jniContactMgr;
	}
        
	/**
	 * A failure is only logged, so the caller gets no signal that the add failed.
	 */
	public void addContact(Contact contact) {
		try {
			m_jniContactManager.addContact(contact);
        }
        catch (Exception e) {
			Log.d(TAG, "addContact: " + e.getMessage());
        }
	}

	public boolean updateContact(Contact contact) {
		try {
			return m_jniContactManager.updateContact(contact);
        }
        catch (Exception e) {
			Log.d(TAG, "updateContact: " + e.getMessage());
		}

		return false;
	}

    /**
     * FIRST_NAME and LAST_NAME each pick their own JNI query, and any other value, CALL_FREQ
     * included, falls through to the company sort. order is passed through unchanged. A null
     * sortBy throws inside the try, which is caught, so an empty list is returned.
     */
    public List<Contact> getContacts(SortBy sortBy, boolean order) {
        try {
            if (sortBy.equals(SortBy.FIRST_NAME)) {
                return m_jniContactManager.getContactSortByFirstName(order);
            } else if (sortBy.equals(SortBy.LAST_NAME)) {
                return m_jniContactManager.getContactSortByLastName(order);
            } else {
                return m_jniContactManager.getContactSortByCompany(order);
            }
        } catch (Exception e) {
            Log.d(TAG, "getContacts: " + e.getMessage());
        }

        return new ArrayList<Contact>();
    }

    /**
     * All four SortBy values map to distinct queries here; CALL_FREQ reaches the call-frequency
     * sort through the final else.
     */
    public List<Contact> getFavorites(SortBy sortBy, boolean order) {
        try {
            if (sortBy.equals(SortBy.FIRST_NAME)) {
                return m_jniContactManager.getFavoritesSortByFirstName(order);
            } else if (sortBy.equals(SortBy.LAST_NAME)) {
                return m_jniContactManager.getFavoritesSortByLastName(order);
            } else if (sortBy.equals(SortBy.COMPANY)) {
                return m_jniContactManager.getFavoritesSortByCompany(order);
            } else {
                return m_jniContactManager.getFavoritesSortByCallFrequency(order);
            }
        } catch (Exception e) {
            Log.d(TAG, "getContacts: " + e.getMessage());
        }

        return new ArrayList<Contact>();
    }

    /**
     * Returns an empty list instead of throwing when the JNI call fails.
     */
    public List<Contact> getNonFavorites() {
        try {
            return m_jniContactManager.getNonFavorites();
        }
        catch (Exception e) {
			Log.d(TAG, "getNonFavorites: " + e.getMessage());
		}

		return new ArrayList<Contact>();
	}

	/**
	 * Returns false both when the JNI call reports false and when it throws.
	 */
	public boolean deleteContact(Contact contact) {
		try {
			return m_jniContactManager.deleteContact(contact);
        }
        catch (Exception e) {
			Log.d(TAG, "deleteContact: " + e.getMessage());
        }

		return false;
	}

    /**
     * Returns null when the JNI lookup throws.
     */
    public Contact getContactByNumber(String number) {
        try {
            return m_jniContactManager.getContactByNumber(number);
        }
        catch (Exception e) {
            Log.d(TAG, "getContactByNumber: " + e.getMessage());
        }

        return null;
    }

    /**
     * Any error is logged and swallowed, so callers cannot tell whether the removal happened.
     */
    public void removeAllContactsFromPhone() {
        try {
            m_jniContactManager.removeAllContactsFromPhone();
        } catch (Exception e) {
            Log.d(TAG, "getContactByNumber: " + e.getMessage());

        }
    }
}
