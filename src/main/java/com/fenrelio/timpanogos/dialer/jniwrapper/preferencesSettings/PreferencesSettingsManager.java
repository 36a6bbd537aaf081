/*
 * Provides one shared access point for reading and writing preference settings. Each call passes
 * straight through to the JniPreferencesSettingsManager singleton, which is captured when this
 * object is built. The object is created on the first getInstance call, and the stored one is
 * reused after that.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniPreferencesSettingsManager;

public class PreferencesSettingsManager {
    
    private static PreferencesSettingsManager m_instance = null;
    private JniPreferencesSettingsManager m_manager = JniPreferencesSettingsManager.getInstance();
    
    public static PreferencesSettingsManager getInstance() {
        if (m_instance == null) {
            m_instance = new PreferencesSettingsManager();
        }
        return m_instance;
    }
    
    private PreferencesSettingsManager() {
    }
    
    /**
     * Returns preferences settings	
     */
    public PreferencesSettings getPreferencesSettings() {
        return m_manager.getPreferencesSettings();
    }
    
    /**
     * Updates preferences settings
     */
    public void updatePreferencesSettings(PreferencesSettings preferencesSettings) {
        m_manager.updatePreferencesSettings(preferencesSettings);
    }
}
