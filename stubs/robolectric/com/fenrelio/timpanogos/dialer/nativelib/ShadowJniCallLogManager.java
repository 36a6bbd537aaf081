/*
 * Stand-in for the native call log behind JniCallLogManager: entries in NativeStore, listed newest
 * first with callDate at local midnight of the start time and the contact name in the form
 * CallLogListViewAdapter decodes (UTF-8 bytes read as ISO-8859-1).
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniCallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;

import org.joda.time.DateTime;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Replaces the JniCallLogManager methods under Robolectric with rows in the call_logs table of
 * NativeStore. addCallLog stores null text as empty, and both getCallLogs methods share callLogs,
 * which puts the later insert first when start times are equal.
 */
@Implements(JniCallLogManager.class)
public class ShadowJniCallLogManager {

    @Implementation
    protected void addCallLog(CallLog callLog) {
        ContentValues values = new ContentValues();
        values.put("start_time", callLog.getStartTime().getTime());
        values.put("duration", callLog.getCallDuration());
        values.put("number", NativeStore.text(callLog.getCallNumber()));
        values.put("type", callLog.getCallType().name());
        values.put("name", NativeStore.text(callLog.getContactName()));
        values.put("company", NativeStore.text(callLog.getCompany()));
        NativeStore.db().insert("call_logs", null, values);
    }

    @Implementation
    protected void deleteAllCallLogs() {
        NativeStore.db().delete("call_logs", null, null);
    }

    @Implementation
    protected List<CallLog> getCallLogs() {
        return callLogs("");
    }

    @Implementation
    protected List<CallLog> getCallLogs(CallType callType) {
        return callLogs("WHERE type=?", callType.name());
    }

    private static List<CallLog> callLogs(String where, String... args) {
        List<CallLog> callLogs = new ArrayList<>();
        Cursor cursor = NativeStore.db().rawQuery("SELECT id, start_time, duration, number, type,"
            + " name, company FROM call_logs " + where + " ORDER BY start_time DESC, id DESC",
            args);
        while (cursor.moveToNext()) {
            Date start = new Date(cursor.getLong(1));
            CallLog callLog = new CallLog(new DateTime(start).withTimeAtStartOfDay().toDate(),
                cursor.getInt(2), cursor.getString(3), CallType.valueOf(cursor.getString(4)),
                new String(cursor.getString(5).getBytes(StandardCharsets.UTF_8),
                    StandardCharsets.ISO_8859_1), cursor.getString(6), start);
            callLog.setId(cursor.getInt(0));
            callLogs.add(callLog);
        }
        cursor.close();
        return callLogs;
    }
}
