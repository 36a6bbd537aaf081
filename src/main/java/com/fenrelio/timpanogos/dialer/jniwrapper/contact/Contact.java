/*
 * Holds one contact's names, company, call count, favourite and from-phone flags, and its list of
 * ContactNumber entries, and packs the scalar fields into an Android Parcel. The no-argument
 * constructor starts the list with one blank Home number marked as default, while the full
 * constructor starts it empty for callers to fill through addContactNumber or setContactNumbers.
 * Numbers are matched by their text when added or deleted, but by id when a default is chosen.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.contact;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Basic representation of a contact.
 */
public class Contact implements Parcelable {
    public final static String TAG = Contact.class.getName();

	private int m_id;

	private int m_callFrequency;

	private String m_company;

	private String m_firstName;

	private String m_lastName;

	private boolean m_isFavourite;

	private String m_midName;

    private boolean m_isFromPhone = false;

	private List<ContactNumber> m_contactNumbers;

    private ContactManager m_manager = ContactManager.getInstance();

    public Contact() {
        m_contactNumbers = new ArrayList<>();
        // The list is seeded with a blank Home entry flagged as default, so a contact built this
        // way never starts with an empty list.
        ContactNumber contactNumber = new ContactNumber("", -1, ContactNumberType.Home);
        contactNumber.setDefaultNumber(true);
        m_contactNumbers.add(contactNumber);
    }

    /**
     * Unlike the no-argument constructor, this one leaves the number list empty.
     */
    public Contact(int id, String firstName, String lastName, String midName, String company,
                   int callFrequency, boolean isFavourite) {
        m_id = id;
        m_contactNumbers = new ArrayList<>();
        m_firstName = firstName;
        m_lastName = lastName;
        m_midName = midName;
        m_company = company;
        m_callFrequency = callFrequency;
        m_isFavourite = isFavourite;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a mismatch would shift every
     * later read. The favourite flag comes back as a byte, where any nonzero value means true.
     */
    protected Contact(Parcel in) {
        m_id = in.readInt();
        m_callFrequency = in.readInt();
        m_company = in.readString();
        m_firstName = in.readString();
        m_lastName = in.readString();
        m_isFavourite = in.readByte() != 0;
        m_midName = in.readString();
    }

    public int getId() {
		return m_id;
	}

	public int getCallFrequency() {
		return m_callFrequency;
	}

    public void setCallFrequency(int callFrequency) {
        this.m_callFrequency = callFrequency;
    }

    public String getCompany() {
		return m_company;
	}

    public void setCompany(String company) {
        m_company = company;
    }

    public String getFirstName() {
		return m_firstName;
	}

    public void setFirstName(String firstName) {
        m_firstName = firstName;
    }

    public String getLastName() {
		return m_lastName;
	}

    public void setLastName(String lastName) {
        this.m_lastName = lastName;
    }

    public void setId(int id) {
        this.m_id = id;
    }

    public String getMidName() {
        return m_midName;
    }

    public void setMidName(String midName) {
        this.m_midName = midName;
    }

    public boolean isFavourite() {
        return m_isFavourite;
    }

    public void setFavourite(boolean favourite) {
        this.m_isFavourite = favourite;
    }

    /**
     * Returns the live list itself, so adding or removing entries through it changes this contact.
     */
    public List<ContactNumber> getContactNumbers() {
        return m_contactNumbers;
    }

    /**
     * Rejects a number whose text equals one already stored and returns false; otherwise it
     * appends a new entry and returns the list's add result. For example, with "555" stored,
     * adding "555" again returns false and leaves the list unchanged. A stored entry with a null
     * number would throw NullPointerException here.
     */
    public boolean addContactNumber(String number, ContactNumberType contactType, int speedDial) {
        for (ContactNumber cl : m_contactNumbers) {
            if (cl.getNumber().equals(number)) {
                return false;
            }
        }
        return m_contactNumbers.add(new ContactNumber(number, speedDial, contactType));
    }

    /**
     * This overload skips the duplicate check, so the same number text can end up in the list
     * twice.
     */
    public boolean addContactNumber(ContactNumber contactNumber) {
        return m_contactNumbers.add(contactNumber);
    }

	/**
	 * Removes and returns only the first entry whose text matches; it returns null when none
	 * match.
	 */
	public ContactNumber deleteContactNumber(String number) {
        for (int i = 0; i < m_contactNumbers.size(); i++) {
            if (m_contactNumbers.get(i).getNumber().equals(number)) {
                return m_contactNumbers.remove(i);
            }
        }

        return null;
	}

	/**
	 * Stores the caller's list object itself, so any later change on either side is shared.
	 */
	public void setContactNumbers(List<ContactNumber> contactNumbers) {
		m_contactNumbers = contactNumbers;
	}

    /**
     * Every entry whose id equals the given number's id becomes default, and every other entry is
     * cleared. With ids 3, 5 and 7 and a number with id 5, only the entry with id 5 stays default.
     * If no id matches, all entries are cleared. Numbers built without an id all share id 0, so
     * several of them can end up flagged together.
     */
    public void setDefaultNumber(ContactNumber number) {
        for (ContactNumber n : m_contactNumbers) {
            if (n.getId() != number.getId()) {
                n.setDefaultNumber(false);
            } else {
                n.setDefaultNumber(true);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor; the favourite flag travels as one byte, 1
        // or 0.
        parcel.writeInt(m_id);
        parcel.writeInt(m_callFrequency);
        parcel.writeString(m_company);
        parcel.writeString(m_firstName);
        parcel.writeString(m_lastName);
        parcel.writeByte((byte) (m_isFavourite ? 1 : 0));
        parcel.writeString(m_midName);
    }

    /**
     * Parcelable requires this CREATOR; it rebuilds contacts through the protected Parcel
     * constructor.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public boolean isFromPhone() {
        return m_isFromPhone;
    }

    public void setFromPhone(boolean isFromPhone) {
        this.m_isFromPhone = isFromPhone;
    }
}
