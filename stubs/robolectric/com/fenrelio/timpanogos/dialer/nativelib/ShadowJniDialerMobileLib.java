/*
 * Stand-in for the start-up side of the native library behind JniDialerMobileLib: initApplication
 * opens the store and starts the device link afresh; postDidLaunchGUI connects the setting marked
 * to connect on start-up.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniDialerMobileLib;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSettingManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(JniDialerMobileLib.class)
public class ShadowJniDialerMobileLib {

    @Implementation
    protected void initApplication(String pathToDb) {
        NativeStore.open(pathToDb);
        ShadowJniDeviceCommunicator.reset();
    }

    @Implementation
    protected void postDidLaunchGUI() {
        List<ConnectionSetting> settings =
            ConnectionSettingManager.getInstance().getConnectionSettings(true);
        for (ConnectionSetting setting : settings) {
            if (setting.isAutoConnect()) {
                DeviceCommunicatorMgmt.getInstance().openConnection(setting);
                return;
            }
        }
    }
}
