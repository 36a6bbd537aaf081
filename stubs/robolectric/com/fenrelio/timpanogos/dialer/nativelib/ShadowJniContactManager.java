/*
 * Stand-in for the native contact store behind JniContactManager: contacts and their numbers in
 * NativeStore, with exactly one default number per contact and a speed-dial slot held by one
 * number at most.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(JniContactManager.class)
public class ShadowJniContactManager {

    static final String NUMBERS = "SELECT id, number, speed_dial, type, is_default FROM numbers";

    @Implementation
    protected void addContact(Contact contact) {
        ContentValues values = values(contact);
        values.put("freq", contact.getCallFrequency());
        values.put("from_phone", contact.isFromPhone());
        saveNumbers(NativeStore.db().insert("contacts", null, values), contact.getContactNumbers());
    }

    /**
     * Call frequency and the phone flag stay as stored; a null number list (a contact that went
     * through a Parcel) keeps the stored numbers.
     */
    @Implementation
    protected boolean updateContact(Contact contact) {
        if (NativeStore.db().update("contacts", values(contact), "id=?", id(contact)) == 0) {
            return false;
        }
        if (contact.getContactNumbers() != null) {
            saveNumbers(contact.getId(), contact.getContactNumbers());
        }
        return true;
    }

    @Implementation
    protected List<Contact> getFavoritesSortByFirstName(boolean ascending) {
        return favorites("first_name", ascending);
    }

    @Implementation
    protected List<Contact> getFavoritesSortByLastName(boolean ascending) {
        return favorites("last_name", ascending);
    }

    @Implementation
    protected List<Contact> getFavoritesSortByCompany(boolean ascending) {
        return favorites("company", ascending);
    }

    @Implementation
    protected List<Contact> getFavoritesSortByCallFrequency(boolean ascending) {
        return favorites("freq", ascending);
    }

    @Implementation
    protected List<Contact> getNonFavorites() {
        return contacts("WHERE fav=0" + order("first_name", true));
    }

    @Implementation
    protected Contact getContactByNumber(String phoneNumber) {
        List<Contact> contacts = contacts("WHERE id=(" + NativeStore.OWNER + ")", phoneNumber);
        return contacts.isEmpty() ? null : contacts.get(0);
    }

    @Implementation
    protected List<Contact> getContactSortByFirstName(boolean ascending) {
        return contacts(order("first_name", ascending));
    }

    @Implementation
    protected List<Contact> getContactSortByLastName(boolean ascending) {
        return contacts(order("last_name", ascending));
    }

    @Implementation
    protected List<Contact> getContactSortByCompany(boolean ascending) {
        return contacts(order("company", ascending));
    }

    @Implementation
    protected boolean deleteContact(Contact contact) {
        return NativeStore.db().delete("contacts", "id=?", id(contact)) > 0;
    }

    @Implementation
    protected void removeAllContactsFromPhone() {
        NativeStore.db().delete("contacts", "from_phone=1", null);
    }

    static ContactNumber number(Cursor cursor) {
        return new ContactNumber(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
            ContactNumberType.valueOf(cursor.getString(3)), cursor.getInt(4) != 0);
    }

    /**
     * When the preference manages favourites, they are the most called contacts up to the
     * preference's count; otherwise the contacts marked as favourites.
     */
    private static List<Contact> favorites(String column, boolean ascending) {
        PreferencesSettings preferences =
            PreferencesSettingsManager.getInstance().getPreferencesSettings();
        if (preferences.automaticallyManagesFavorites()) {
            return contacts("WHERE id IN (SELECT id FROM contacts WHERE freq>0"
                + " ORDER BY freq DESC, id LIMIT ?)" + order(column, ascending),
                String.valueOf(preferences.getMostFrequentlyUsedNumbers()));
        }
        return contacts("WHERE fav=1" + order(column, ascending));
    }

    private static String order(String column, boolean ascending) {
        return " ORDER BY " + column + " COLLATE NOCASE" + (ascending ? "" : " DESC") + ", id";
    }

    private static List<Contact> contacts(String clauses, String... args) {
        SQLiteDatabase db = NativeStore.db();
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT id, first_name, last_name, mid_name, company, freq,"
            + " fav, from_phone FROM contacts " + clauses, args);
        while (cursor.moveToNext()) {
            Contact contact = new Contact(cursor.getInt(0), cursor.getString(1),
                cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5),
                cursor.getInt(6) != 0);
            contact.setFromPhone(cursor.getInt(7) != 0);
            Cursor numbers = db.rawQuery(NUMBERS + " WHERE contact_id=? ORDER BY id",
                new String[] {cursor.getString(0)});
            while (numbers.moveToNext()) {
                contact.addContactNumber(number(numbers));
            }
            numbers.close();
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    private static ContentValues values(Contact contact) {
        ContentValues values = new ContentValues();
        values.put("first_name", NativeStore.text(contact.getFirstName()));
        values.put("last_name", NativeStore.text(contact.getLastName()));
        values.put("mid_name", NativeStore.text(contact.getMidName()));
        values.put("company", NativeStore.text(contact.getCompany()));
        values.put("fav", contact.isFavourite());
        return values;
    }

    /**
     * Replaces the contact's numbers, keeping their ids. The first number flagged default (or else
     * the first number) is the only default, and a claimed speed-dial slot is taken from any
     * number that held it.
     */
    private static void saveNumbers(long contactId, List<ContactNumber> numbers) {
        SQLiteDatabase db = NativeStore.db();
        db.delete("numbers", "contact_id=?", new String[] {String.valueOf(contactId)});
        int defaultIndex = 0;
        for (int i = 0; i < numbers.size(); i++) {
            if (numbers.get(i).isDefaultNumber()) {
                defaultIndex = i;
                break;
            }
        }
        for (int i = 0; i < numbers.size(); i++) {
            ContactNumber number = numbers.get(i);
            db.execSQL("UPDATE numbers SET speed_dial=-1 WHERE speed_dial=?",
                new Object[] {number.getSpeedDial()});
            ContentValues values = new ContentValues();
            if (number.getId() != 0) {
                values.put("id", number.getId());
            }
            values.put("contact_id", contactId);
            values.put("number", NativeStore.text(number.getNumber()));
            values.put("speed_dial", number.getSpeedDial());
            values.put("type", number.getType().name());
            values.put("is_default", i == defaultIndex);
            db.insert("numbers", null, values);
        }
    }

    private static String[] id(Contact contact) {
        return new String[] {String.valueOf(contact.getId())};
    }
}
