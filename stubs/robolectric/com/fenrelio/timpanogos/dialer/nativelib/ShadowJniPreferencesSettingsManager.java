/*
 * Stand-in for the native preference settings behind JniPreferencesSettingsManager: one row in
 * NativeStore, seeded with the defaults of PreferencesSettings.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniPreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DoNotDisturbState;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.ContactSortingOrder;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniPreferencesSettingsManager.class)
public class ShadowJniPreferencesSettingsManager {

    @Implementation
    protected PreferencesSettings getPreferencesSettings() {
        Cursor cursor = NativeStore.db().rawQuery("SELECT id, shares, expands, auto_favorites,"
            + " most_used, date_format, time_format, home_screen, dnd_mode, phone_book_order,"
            + " favorite_order, screen_saver_off FROM preferences", null);
        cursor.moveToFirst();
        PreferencesSettings settings = new PreferencesSettings(cursor.getInt(1) != 0,
            cursor.getInt(2) != 0, cursor.getInt(3) != 0, cursor.getInt(4), cursor.getString(5),
            cursor.getString(6), cursor.getString(7),
            DoNotDisturbState.valueOf(cursor.getString(8)),
            ContactSortingOrder.valueOf(cursor.getString(9)),
            ContactSortingOrder.valueOf(cursor.getString(10)));
        settings.setId(cursor.getInt(0));
        settings.setDisableScreenSaved(cursor.getInt(11) != 0);
        cursor.close();
        return settings;
    }

    @Implementation
    protected void updatePreferencesSettings(PreferencesSettings preferencesSettings) {
        NativeStore.db().update("preferences", values(preferencesSettings), null, null);
    }

    static ContentValues values(PreferencesSettings settings) {
        ContentValues values = new ContentValues();
        values.put("shares", settings.sharesPhoneBook());
        values.put("expands", settings.expandsPhoneBookEntries());
        values.put("auto_favorites", settings.automaticallyManagesFavorites());
        values.put("most_used", settings.getMostFrequentlyUsedNumbers());
        values.put("date_format", settings.getDateFormat());
        values.put("time_format", settings.getTimeFormat());
        values.put("home_screen", settings.getDefaultHomeScreen());
        values.put("dnd_mode", settings.getDoNotDisturbMode().name());
        values.put("phone_book_order", settings.getPhoneBookSortingOrder().name());
        values.put("favorite_order", settings.getFavoriteSortingOrder().name());
        values.put("screen_saver_off", settings.isDisableScreenSaved());
        return values;
    }
}
