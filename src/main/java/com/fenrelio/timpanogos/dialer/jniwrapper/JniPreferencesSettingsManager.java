/*
 * Lazily created singleton whose native methods fetch the current PreferencesSettings from the
 * library and write a changed object back.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;

public class JniPreferencesSettingsManager {

    private static JniPreferencesSettingsManager m_instance = null;

    public static synchronized JniPreferencesSettingsManager getInstance(){
        if (m_instance == null){
            m_instance = new JniPreferencesSettingsManager();
        }
        return m_instance;
    }

    public native PreferencesSettings getPreferencesSettings();

    public native void updatePreferencesSettings(PreferencesSettings preferencesSettings);
}
