/*
 * Gives the app one entry point for reading and saving call-forwarding settings; each call is
 * handed straight to the native-backed JniCallForwardingSettingsManager, with no checks and no
 * error handling added here.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.callForwardingSettings;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniCallForwardingSettingsManager;

public class CallForwardingSettingsManager {
    private static CallForwardingSettingsManager m_instance = null;
    
    private JniCallForwardingSettingsManager m_manager;
    
    /**
     * Creates the instance on the first call; the private constructor in turn takes the JNI
     * manager's own shared instance.
     */
    public static CallForwardingSettingsManager getInstance() {
        if (CallForwardingSettingsManager.m_instance == null) {
            CallForwardingSettingsManager.m_instance = new CallForwardingSettingsManager();
        }
        
        return CallForwardingSettingsManager.m_instance;
    }
    
    private CallForwardingSettingsManager() {
        m_manager = JniCallForwardingSettingsManager.getInstance();
    }

    public CallForwardingSettings getCallForwardingSettings() {
        return m_manager.getCallForwardingSettings();
    }
    
    public void updateCallForwardingSettings(CallForwardingSettings settings) {
        m_manager.updateCallForwardingSettings(settings);
    }
}
