// Stand-in for the phone's own contacts provider (ContactsContract, authority com.android.contacts),
// which a device has and Robolectric lacks: a ContentProvider registered under that authority through
// Robolectric, holding a few contacts as the provider's data rows (structured name, phone numbers,
// organization): one with two numbers and a company, one with a number but no name, one with no
// number. It answers queries of ContactsContract.Data.CONTENT_URI and of Phone.CONTENT_URI (the phone
// rows only).
package com.fenrelio.timpanogos.dialer.shadows;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.robolectric.Robolectric;

public class ContactsProviderHost extends ContentProvider {

    private SQLiteDatabase m_db;

    /** Registers the provider, with its contacts, under the contacts authority. */
    public static void install() {
        Robolectric.setupContentProvider(ContactsProviderHost.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        m_db = SQLiteDatabase.create(null);
        m_db.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT,"
            + " data3 TEXT, data5 TEXT, has_phone_number INTEGER)");
        add(1, "Ada", "Lovelace", "Analytical Engines", "5550100", "5550101");
        add(2, null, null, null, "5550142");
        add(3, "Charles", "Babbage", null);
        return true;
    }

    /** The name row, one phone row per number (the first work, then mobile), and the company row. */
    private void add(int id, String givenName, String familyName, String company, String... numbers) {
        row(id, StructuredName.CONTENT_ITEM_TYPE, null, givenName, familyName, numbers.length);
        for (int i = 0; i < numbers.length; i++) {
            row(id, Phone.CONTENT_ITEM_TYPE, numbers[i],
                String.valueOf(i == 0 ? Phone.TYPE_WORK : Phone.TYPE_MOBILE), null, numbers.length);
        }
        if (company != null) {
            row(id, Organization.CONTENT_ITEM_TYPE, company, null, null, numbers.length);
        }
    }

    private void row(int id, String mimeType, String data1, String data2, String data3, int numbers) {
        ContentValues values = new ContentValues();
        values.put(Data.CONTACT_ID, id);
        values.put(Data.MIMETYPE, mimeType);
        values.put(Data.DATA1, data1);
        values.put(Data.DATA2, data2);
        values.put(Data.DATA3, data3);
        values.put(Data.HAS_PHONE_NUMBER, numbers > 0 ? 1 : 0);
        m_db.insert("data", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (Phone.CONTENT_URI.equals(uri)) {
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = Phone.CONTENT_ITEM_TYPE;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selection = Data.MIMETYPE + " = ?" + (selection == null ? "" : " AND (" + selection + ")");
            selectionArgs = args;
        } else if (!Data.CONTENT_URI.equals(uri)) {
            return null;
        }
        return m_db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
