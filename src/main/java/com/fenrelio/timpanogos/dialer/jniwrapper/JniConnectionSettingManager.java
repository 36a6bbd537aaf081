/*
 * Lazily created singleton over the native store of connection settings. It supports single-entry
 * add, delete and update, import and export by file name, and a list query whose boolean argument
 * is passed to native code unchanged.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;

import java.util.List;

public class JniConnectionSettingManager {

    private static JniConnectionSettingManager m_jniConnectionSettingManager = null;

    public static synchronized JniConnectionSettingManager getInstance(){
        if(m_jniConnectionSettingManager == null){
            m_jniConnectionSettingManager = new JniConnectionSettingManager();
        }
        return m_jniConnectionSettingManager;
    }

    public native void addconnectionSetting(ConnectionSetting connectionSetting);

    public native void deleteConnectionSetting(ConnectionSetting connectionSetting);

    public native void updateConnectionSetting(ConnectionSetting connectionSetting);

    /**
     * Import and export take only a file name string; the file itself is read or written by native
     * code, not by Java.
     */
    public native void importConnectionSetting(String fileName);

    public native void exportConnectionSetting(String fileName);

    public native List<ConnectionSetting> getConnectionSettings(boolean ascending);


}
