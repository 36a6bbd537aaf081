/*
 * Lazily created singleton whose two native methods read the call-forwarding settings from the
 * native library and write a changed CallForwardingSettings object back.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import com.fenrelio.timpanogos.dialer.jniwrapper.callForwardingSettings.CallForwardingSettings;

public class JniCallForwardingSettingsManager {

    private static JniCallForwardingSettingsManager m_instance = null;


    public static synchronized JniCallForwardingSettingsManager getInstance(){
        if (m_instance == null){
            m_instance = new JniCallForwardingSettingsManager();
        }
        return m_instance;
    }

    public native CallForwardingSettings getCallForwardingSettings();

    public native void updateCallForwardingSettings(CallForwardingSettings callForwardingSettings);

}
