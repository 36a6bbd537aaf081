/*
 * Lazily created singleton that drives native library startup in two stages: initApplication at
 * process start, then postDidLaunchGUI once the UI is up. Creating it also creates
 * JniDialerMobileLib, which loads the shared library before either stage calls into it.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import android.hardware.usb.UsbManager;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DialerObservable;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.UsbSerialMgmtSignleton;

public class DialerMobileLibMgmt {


    private static DialerMobileLibMgmt m_dialerMobileLibMgmt = null;

    private JniDialerMobileLib m_jniDialerMobileLib = null;
    private boolean m_isLoadLib = false;

    private DialerMobileLibMgmt() {
        m_jniDialerMobileLib = JniDialerMobileLib.getInstance();
    }

    public static synchronized DialerMobileLibMgmt getInstance(){
        if (m_dialerMobileLibMgmt == null){
            m_dialerMobileLibMgmt = new DialerMobileLibMgmt();
        }
        return m_dialerMobileLibMgmt;
    }

    public void initApplication(String pathToDb, UsbManager usbManager){
        // The USB manager is handed over before the native init, and the device list is refreshed
        // after it.
        UsbSerialMgmtSignleton.getInstance().setUsbManager(usbManager);
        m_jniDialerMobileLib.initApplication(pathToDb);
        UsbSerialMgmtSignleton.getInstance().refreshDeviceList();

    }

    public void postDidLaunchGUI(){
        // m_isLoadLib is set before the work runs, so only the first call attaches the observer
        // and notifies native code; later calls do nothing.
        if (!m_isLoadLib){
            m_isLoadLib = true;
            DeviceCommunicatorMgmt deviceCommunicatorMgmt = DeviceCommunicatorMgmt.getInstance();
            deviceCommunicatorMgmt.setDialerObserver(DialerObservable.getInstance());
            m_jniDialerMobileLib.postDidLaunchGUI();
        }

    }
}
