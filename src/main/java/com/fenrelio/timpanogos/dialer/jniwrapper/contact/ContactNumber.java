/*
 * Holds one phone number with its id, speed-dial slot, type and default flag, and packs the id,
 * number, speed dial and default flag into a Parcel. The three-argument constructor leaves the id
 * at 0 and the default flag false, and the five-argument constructor chains to it before setting
 * both. Contact relies on getNumber for text matching and on getId when choosing a default.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic representation of a contact number.
 */
public class ContactNumber implements Parcelable {
    public final static String TAG = ContactNumber.class.getName();
    private int m_id;

	private String m_number;

	private int m_speedDial;

    private ContactNumberType m_type;

	/**
	 * Stays false unless a constructor or setter sets it.
	 */
	private boolean m_isDefaultNumber = false;

    public ContactNumber(String number, int speedDial, ContactNumberType type) {
        m_number = number;
        m_speedDial = speedDial;
        m_type = type;
    }

    /**
     * Chains to the three-argument constructor so the shared fields are assigned in one place, and
     * then sets the id and default flag.
     */
    public ContactNumber(int id, String number, int speedDial, ContactNumberType type,
                         boolean isDefaultNumber) {
        this(number, speedDial, type);
        m_id = id;
        m_isDefaultNumber = isDefaultNumber;
    }

    /**
     * Reads in the same order that writeToParcel writes; a nonzero byte means this number is the
     * default.
     */
    protected ContactNumber(Parcel in) {
        m_id = in.readInt();
        m_number = in.readString();
        m_speedDial = in.readInt();
        m_isDefaultNumber = in.readByte() != 0;
    }

    public static final Creator<ContactNumber> CREATOR = new Creator<ContactNumber>() {
        @Override
        public ContactNumber createFromParcel(Parcel in) {
            return new ContactNumber(in);
        }

        @Override
        public ContactNumber[] newArray(int size) {
            return new ContactNumber[size];
        }
    };

    public int getId() {
        return m_id;
    }

	public String getNumber() {
		return m_number;
	}

    public void setNumber(String number) {
        m_number = number;
    }

    public int getSpeedDial() {
        return m_speedDial;
    }

    public void setSpeedDial(int speedDial) {
        m_speedDial = speedDial;
    }

    public ContactNumberType getType() {
        return m_type;
    }

    public void setType(ContactNumberType type) {
        m_type = type;
    }

    public void setId(int id) {
        this.m_id = id;
    }

    public boolean isDefaultNumber() {
        return m_isDefaultNumber;
    }

    public void setDefaultNumber(boolean isDefaultNumber) {
        this.m_isDefaultNumber = isDefaultNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor; the default flag travels as one byte, 1 or
        // 0.
        parcel.writeInt(m_id);
        parcel.writeString(m_number);
        parcel.writeInt(m_speedDial);
        parcel.writeByte((byte) (m_isDefaultNumber ? 1 : 0));
    }

}
