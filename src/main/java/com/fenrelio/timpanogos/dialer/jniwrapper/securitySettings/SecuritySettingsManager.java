/*
 * Provides one shared access point for reading and updating security settings. Each call is
 * forwarded unchanged to the JniSecuritySettingsManager singleton, which is obtained when this
 * object is constructed. getInstance creates the object on first use and returns the stored one
 * afterwards.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniSecuritySettingsManager;

public class SecuritySettingsManager {
    
    private static SecuritySettingsManager m_instance = null;
    private JniSecuritySettingsManager m_manager = JniSecuritySettingsManager.getInstance();
    
    public static SecuritySettingsManager getInstance() {
        if (m_instance == null) {
            m_instance = new SecuritySettingsManager();
        }
        return m_instance;
    }
    
    private SecuritySettingsManager() {
    }
    
    /**
     * Returns security settings	
     */
    public SecuritySettings getSecuritySettings() {
        return m_manager.getSecuritySettings();
    }
    
    /**
     * Updates security settings.
     */
    public void updateSecuritySettings(SecuritySettings securitySettings) {
        m_manager.updateSecuritySettings(securitySettings);
    }
}
