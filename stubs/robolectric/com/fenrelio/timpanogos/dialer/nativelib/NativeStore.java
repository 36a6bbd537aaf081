/*
 * Stand-in for the native library's store: the SQLite database in the file that initApplication
 * names, with the tables the Jni* shadows need and default rows for the preference and security
 * settings.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings.SecuritySettings;

/**
 * Keeps one static SQLite handle that open sets up and the shadow managers reach through db(), so
 * open has to run before any of them. It creates each table only if absent and enables foreign
 * keys, so deleting a contact or connection cascades to its numbers or custom keys. The default
 * preference and security rows go in only while those tables are empty, so reopening an existing
 * file keeps its stored rows.
 */
public class NativeStore {

    /**
     * The contact owning a number: the one whose number was stored first.
     */
    static final String OWNER = "SELECT contact_id FROM numbers WHERE number=? ORDER BY id LIMIT 1";

    private static final String[] TABLES = {
        "CREATE TABLE IF NOT EXISTS contacts (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " first_name TEXT, last_name TEXT, mid_name TEXT, company TEXT, freq INTEGER,"
            + " fav INTEGER, from_phone INTEGER)",
        "CREATE TABLE IF NOT EXISTS numbers (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " contact_id INTEGER REFERENCES contacts(id) ON DELETE CASCADE, number TEXT,"
            + " speed_dial INTEGER, type TEXT, is_default INTEGER)",
        "CREATE TABLE IF NOT EXISTS call_logs (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " start_time INTEGER, duration INTEGER, number TEXT, type TEXT, name TEXT,"
            + " company TEXT)",
        "CREATE TABLE IF NOT EXISTS connections (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " room TEXT, ip TEXT, port INTEGER, phone_type TEXT, label TEXT, user TEXT,"
            + " password TEXT, auto_connect INTEGER, epn TEXT, is_epn INTEGER,"
            + " up_press TEXT DEFAULT '', up_release TEXT DEFAULT '',"
            + " down_press TEXT DEFAULT '', down_release TEXT DEFAULT '',"
            + " mute_press TEXT DEFAULT '', mute_query TEXT DEFAULT '',"
            + " mute_active TEXT DEFAULT '', mute_inactive TEXT DEFAULT '',"
            + " notification TEXT, volume_query TEXT, slider_pressed TEXT, slider_released TEXT,"
            + " volume_max TEXT, volume_min TEXT, speaker_group INTEGER, speaker_name TEXT,"
            + " mic_group INTEGER, mic_name TEXT, connection_type TEXT, serial_port INTEGER,"
            + " serial_path TEXT)",
        "CREATE TABLE IF NOT EXISTS custom_keys (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " connection_id INTEGER REFERENCES connections(id) ON DELETE CASCADE, pos INTEGER,"
            + " label TEXT, press_cmd TEXT, release_cmd TEXT, enabled INTEGER)",
        "CREATE TABLE IF NOT EXISTS preferences (id INTEGER PRIMARY KEY, shares INTEGER,"
            + " expands INTEGER, auto_favorites INTEGER, most_used INTEGER, date_format TEXT,"
            + " time_format TEXT, home_screen TEXT, dnd_mode TEXT, phone_book_order TEXT,"
            + " favorite_order TEXT, screen_saver_off INTEGER)",
        "CREATE TABLE IF NOT EXISTS security (id INTEGER PRIMARY KEY, protected INTEGER,"
            + " password TEXT)"
    };

    private static SQLiteDatabase m_db;

    /**
     * Opens or creates the store at path, closing the one opened before.
     */
    public static void open(String path) {
        if (m_db != null) {
            m_db.close();
        }
        m_db = SQLiteDatabase.openOrCreateDatabase(path, null);
        m_db.setForeignKeyConstraintsEnabled(true);
        for (String sql : TABLES) {
            m_db.execSQL(sql);
        }
        seed("preferences", ShadowJniPreferencesSettingsManager.values(new PreferencesSettings()));
        seed("security", ShadowJniSecuritySettingsManager.values(new SecuritySettings()));
    }

    public static SQLiteDatabase db() {
        return m_db;
    }

    /**
     * Adds one to the call frequency of the contact owning number, if any.
     */
    public static void countCall(String number) {
        m_db.execSQL("UPDATE contacts SET freq=freq+1 WHERE id=(" + OWNER + ")",
            new Object[] {number});
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    private static void seed(String table, ContentValues defaults) {
        if (DatabaseUtils.queryNumEntries(m_db, table) == 0) {
            m_db.insert(table, null, defaults);
        }
    }
}
