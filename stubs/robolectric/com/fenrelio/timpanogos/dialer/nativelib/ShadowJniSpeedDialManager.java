/*
 * Stand-in for the native speed-dial store behind JniSpeedDialManager: slots 1-9, each held by
 * the number in NativeStore whose speed_dial names it.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniSpeedDialManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(JniSpeedDialManager.class)
public class ShadowJniSpeedDialManager {

    @Implementation
    protected ContactNumber getContactNumberBySpeedDial(int speedDial) {
        Cursor cursor = NativeStore.db().rawQuery(ShadowJniContactManager.NUMBERS
            + " WHERE speed_dial=?", new String[] {String.valueOf(speedDial)});
        ContactNumber number = cursor.moveToFirst() ? ShadowJniContactManager.number(cursor) : null;
        cursor.close();
        return number;
    }

    @Implementation
    protected List<Integer> getUnassignedSpeedDials() {
        return slots(false);
    }

    @Implementation
    protected List<Integer> getAssignedSpeedDials() {
        return slots(true);
    }

    @Implementation
    protected boolean resetSpeedDialForContactNumber(ContactNumber contactNumber) {
        ContentValues values = new ContentValues();
        values.put("speed_dial", -1);
        return NativeStore.db().update("numbers", values, "id=? AND speed_dial<>-1",
            new String[] {String.valueOf(contactNumber.getId())}) > 0;
    }

    private static List<Integer> slots(boolean assigned) {
        List<Integer> slots = new ArrayList<>();
        for (int slot = 1; slot <= 9; slot++) {
            if ((DatabaseUtils.queryNumEntries(NativeStore.db(), "numbers", "speed_dial=?",
                new String[] {String.valueOf(slot)}) > 0) == assigned) {
                slots.add(slot);
            }
        }
        return slots;
    }
}
