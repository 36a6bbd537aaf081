/*
 * Lazily created singleton whose native methods fetch the current SecuritySettings from the
 * library and write a changed object back.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings.SecuritySettings;

public class JniSecuritySettingsManager {

    private static JniSecuritySettingsManager m_instance = null;

    public static synchronized JniSecuritySettingsManager getInstance(){
        if (m_instance == null){
            m_instance = new JniSecuritySettingsManager();
        }
        return m_instance;
    }

    public native SecuritySettings getSecuritySettings();

    public native void updateSecuritySettings(SecuritySettings securitySettings);
}
