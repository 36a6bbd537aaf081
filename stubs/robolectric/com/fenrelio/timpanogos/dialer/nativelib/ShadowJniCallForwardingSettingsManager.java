/*
 * Stand-in for the native call-forwarding settings behind JniCallForwardingSettingsManager: one
 * row in NativeStore, seeded with the defaults of CallForwardingSettings. It only stores them.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniCallForwardingSettingsManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.callForwardingSettings.CallForwardingSettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.CallForwardingType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniCallForwardingSettingsManager.class)
public class ShadowJniCallForwardingSettingsManager {

    @Implementation
    protected CallForwardingSettings getCallForwardingSettings() {
        Cursor cursor = NativeStore.db().rawQuery("SELECT id, forwards, contact_id, type"
            + " FROM call_forwarding", null);
        cursor.moveToFirst();
        CallForwardingSettings settings = new CallForwardingSettings(cursor.getInt(1) != 0,
            cursor.getInt(2), CallForwardingType.valueOf(cursor.getString(3)));
        settings.setId(cursor.getInt(0));
        cursor.close();
        return settings;
    }

    @Implementation
    protected void updateCallForwardingSettings(CallForwardingSettings callForwardingSettings) {
        NativeStore.db().update("call_forwarding", values(callForwardingSettings), null, null);
    }

    static ContentValues values(CallForwardingSettings settings) {
        ContentValues values = new ContentValues();
        values.put("forwards", settings.forwardsCalls());
        values.put("contact_id", settings.getContactId());
        values.put("type", settings.getForwardingType().name());
        return values;
    }
}
