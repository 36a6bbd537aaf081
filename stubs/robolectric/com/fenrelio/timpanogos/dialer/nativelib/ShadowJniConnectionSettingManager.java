/*
 * Stand-in for the native store of connection settings behind JniConnectionSettingManager: every
 * field in NativeStore, the custom keys by list position. The connection-setting import and
 * export have no caller and so no stand-in.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniConnectionSettingManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.CustomKey;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.MuteCommand;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.PhoneType;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.VolumeCommand;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the JniConnectionSettingManager methods under Robolectric with rows in the connections
 * and custom_keys tables of NativeStore. Add and update both build the row through values and then
 * rewrite the custom keys through saveKeys. saveKeys deletes the connection's keys and inserts
 * them again with pos set to the list index, so reading them back by pos keeps their list order.
 * Delete leaves removing the keys to the cascading foreign key. When the volume or mute commands
 * are null, values leaves those columns out, so an insert takes their empty-string column
 * defaults. getConnectionSettings runs one extra query per connection for its keys and breaks ties
 * in room name by id. Phone type and connection type are stored by enum name and read back with
 * valueOf.
 */
@Implements(JniConnectionSettingManager.class)
public class ShadowJniConnectionSettingManager {

    @Implementation
    protected void addconnectionSetting(ConnectionSetting connectionSetting) {
        saveKeys(NativeStore.db().insert("connections", null, values(connectionSetting)),
            connectionSetting.getCustomKeys());
    }

    @Implementation
    protected void deleteConnectionSetting(ConnectionSetting connectionSetting) {
        NativeStore.db().delete("connections", "id=?",
            new String[] {String.valueOf(connectionSetting.getId())});
    }

    /**
     * The volume and mute commands are not parcelled, so a setting that went through a Parcel
     * has them null: the stored ones are kept then.
     */
    @Implementation
    protected void updateConnectionSetting(ConnectionSetting connectionSetting) {
        NativeStore.db().update("connections", values(connectionSetting), "id=?",
            new String[] {String.valueOf(connectionSetting.getId())});
        saveKeys(connectionSetting.getId(), connectionSetting.getCustomKeys());
    }

    /**
     * Sorted by room name; the callers pass the ascending flag.
     */
    @Implementation
    protected List<ConnectionSetting> getConnectionSettings(boolean ascending) {
        SQLiteDatabase db = NativeStore.db();
        List<ConnectionSetting> settings = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM connections ORDER BY room COLLATE NOCASE"
            + (ascending ? "" : " DESC") + ", id", null);
        while (cursor.moveToNext()) {
            ConnectionSetting cs = new ConnectionSetting();
            cs.setId(integer(cursor, "id"));
            cs.setRoomName(text(cursor, "room"));
            cs.setIp(text(cursor, "ip"));
            cs.setPort(integer(cursor, "port"));
            cs.setPhoneType(PhoneType.valueOf(text(cursor, "phone_type")));
            cs.setLabel(text(cursor, "label"));
            cs.setUserName(text(cursor, "user"));
            cs.setPassword(text(cursor, "password"));
            cs.setAutoConnect(integer(cursor, "auto_connect") != 0);
            cs.setTelcoVoIPEPN(text(cursor, "epn"));
            cs.setEPN(integer(cursor, "is_epn") != 0);
            cs.setVolumeUp(new VolumeCommand(text(cursor, "up_press"),
                text(cursor, "up_release")));
            cs.setVolumeDown(new VolumeCommand(text(cursor, "down_press"),
                text(cursor, "down_release")));
            cs.setMute(new MuteCommand(text(cursor, "mute_press"), text(cursor, "mute_query"),
                text(cursor, "mute_active"), text(cursor, "mute_inactive")));
            cs.setNotificationFormat(text(cursor, "notification"));
            cs.setVolumeQueryCmd(text(cursor, "volume_query"));
            cs.setSliderPressedCommand(text(cursor, "slider_pressed"));
            cs.setSliderReleasedCommand(text(cursor, "slider_released"));
            cs.setVolumeMaxValueCmd(text(cursor, "volume_max"));
            cs.setVolumeMinValueCmd(text(cursor, "volume_min"));
            cs.setUsesSpeakerGroup(integer(cursor, "speaker_group") != 0);
            cs.setSpeakerGroupName(text(cursor, "speaker_name"));
            cs.setUsesMicrophoneGroup(integer(cursor, "mic_group") != 0);
            cs.setMicrophoneGroupName(text(cursor, "mic_name"));
            cs.setConnectionType(ConnectionType.valueOf(text(cursor, "connection_type")));
            cs.setSerialPort(integer(cursor, "serial_port"));
            cs.setSerialDevPath(text(cursor, "serial_path"));
            List<CustomKey> keys = new ArrayList<>();
            Cursor keyCursor = db.rawQuery("SELECT id, label, press_cmd, release_cmd, enabled"
                + " FROM custom_keys WHERE connection_id=? ORDER BY pos",
                new String[] {String.valueOf(cs.getId())});
            while (keyCursor.moveToNext()) {
                keys.add(new CustomKey(keyCursor.getInt(0), keyCursor.getString(1),
                    keyCursor.getString(2), keyCursor.getString(3), keyCursor.getInt(4) != 0));
            }
            keyCursor.close();
            cs.setCustomKeys(keys);
            settings.add(cs);
        }
        cursor.close();
        return settings;
    }

    private static ContentValues values(ConnectionSetting cs) {
        ContentValues values = new ContentValues();
        values.put("room", NativeStore.text(cs.getRoomName()));
        values.put("ip", NativeStore.text(cs.getIp()));
        values.put("port", cs.getPort());
        values.put("phone_type", cs.getPhoneType().name());
        values.put("label", NativeStore.text(cs.getLabel()));
        values.put("user", NativeStore.text(cs.getUserName()));
        values.put("password", NativeStore.text(cs.getPassword()));
        values.put("auto_connect", cs.isAutoConnect());
        values.put("epn", NativeStore.text(cs.getTelcoVoIPEPN()));
        values.put("is_epn", cs.isEPN());
        if (cs.getVolumeUp() != null) {
            values.put("up_press", NativeStore.text(cs.getVolumeUp().getPressCmd()));
            values.put("up_release", NativeStore.text(cs.getVolumeUp().getReleaseCmd()));
        }
        if (cs.getVolumeDown() != null) {
            values.put("down_press", NativeStore.text(cs.getVolumeDown().getPressCmd()));
            values.put("down_release", NativeStore.text(cs.getVolumeDown().getReleaseCmd()));
        }
        if (cs.getMute() != null) {
            values.put("mute_press", NativeStore.text(cs.getMute().getPressCommand()));
            values.put("mute_query", NativeStore.text(cs.getMute().getQueryCommand()));
            values.put("mute_active",
                NativeStore.text(cs.getMute().getActiveNotificationFormat()));
            values.put("mute_inactive",
                NativeStore.text(cs.getMute().getInactiveNotificationFormat()));
        }
        values.put("notification", NativeStore.text(cs.getNotificationFormat()));
        values.put("volume_query", NativeStore.text(cs.getVolumeQueryCmd()));
        values.put("slider_pressed", NativeStore.text(cs.getSliderPressedCommand()));
        values.put("slider_released", NativeStore.text(cs.getSliderReleasedCommand()));
        values.put("volume_max", NativeStore.text(cs.getVolumeMaxValueCmd()));
        values.put("volume_min", NativeStore.text(cs.getVolumeMinValueCmd()));
        values.put("speaker_group", cs.usesSpeakerGroup());
        values.put("speaker_name", NativeStore.text(cs.getSpeakerGroupName()));
        values.put("mic_group", cs.usesMicrophoneGroup());
        values.put("mic_name", NativeStore.text(cs.getMicrophoneGroupName()));
        values.put("connection_type", cs.getConnectionType().name());
        values.put("serial_port", cs.getSerialPort());
        values.put("serial_path", NativeStore.text(cs.getSerialDevPath()));
        return values;
    }

    private static void saveKeys(long connectionId, List<CustomKey> keys) {
        SQLiteDatabase db = NativeStore.db();
        db.delete("custom_keys", "connection_id=?", new String[] {String.valueOf(connectionId)});
        for (int i = 0; i < keys.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("connection_id", connectionId);
            values.put("pos", i);
            values.put("label", NativeStore.text(keys.get(i).getLabel()));
            values.put("press_cmd", NativeStore.text(keys.get(i).getPressCmd()));
            values.put("release_cmd", NativeStore.text(keys.get(i).getReleaseCmd()));
            values.put("enabled", keys.get(i).isEnabled());
            db.insert("custom_keys", null, values);
        }
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int integer(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
