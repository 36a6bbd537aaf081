/*
 * Stand-in for the native security settings behind JniSecuritySettingsManager: one row in
 * NativeStore, seeded with the defaults of SecuritySettings. It only stores them.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniSecuritySettingsManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings.SecuritySettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniSecuritySettingsManager.class)
public class ShadowJniSecuritySettingsManager {

    @Implementation
    protected SecuritySettings getSecuritySettings() {
        Cursor cursor = NativeStore.db().rawQuery("SELECT id, protected, password FROM security",
            null);
        cursor.moveToFirst();
        SecuritySettings settings = new SecuritySettings(cursor.getInt(1) != 0,
            cursor.getString(2));
        settings.setId(cursor.getInt(0));
        cursor.close();
        return settings;
    }

    @Implementation
    protected void updateSecuritySettings(SecuritySettings securitySettings) {
        NativeStore.db().update("security", values(securitySettings), null, null);
    }

    static ContentValues values(SecuritySettings settings) {
        ContentValues values = new ContentValues();
        values.put("protected", settings.isPasswordProtected());
        values.put("password", NativeStore.text(settings.getPassword()));
        return values;
    }
}
