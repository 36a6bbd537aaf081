/*
 * Java half of the bridge to the native dialer library, kept as one lazily created instance. Java
 * code sends call, volume, mute, digit, transfer, do-not-disturb and forwarding commands through
 * its native methods. Native code calls back onNotify, which passes each notification to the
 * current DialerObservable. Its plain Java serial methods open, close or write the USB serial port
 * through UsbSerialMgmtSignleton. The native serial methods carry serial data and state into the
 * library.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DialerObservable;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.Line;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.NotificationInfo;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionType;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.SerialState;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.UsbSerialMgmtSignleton;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.List;

/**
 * @brief Device communicator manager. It's responsibility is to send callback from
 *        JNI to java side and vice versa. And this is JNI class, so it must have
 *        same function for JNI implementation
 *
 */

public class JniDeviceCommunicator {
    public static final String TAG = JniDeviceCommunicator.class.getName();
    private static JniDeviceCommunicator m_jniDeviceCommunicator;

    /**
     * Starts as the DialerObservable singleton and can be replaced through setDialerObserver. When
     * it is null, onNotify only logs the notification.
     */
    private DialerObservable m_dialerObservable = null;

    private JniDeviceCommunicator() {
        m_dialerObservable = DialerObservable.getInstance();

    }


    public static synchronized JniDeviceCommunicator getInstance() {
        if (m_jniDeviceCommunicator == null) {
            m_jniDeviceCommunicator = new JniDeviceCommunicator();
        }
        return m_jniDeviceCommunicator;
    }


    /**
     * The int arguments of the call-control methods below are call ids, passed to native code
     * unchanged.
     */
    public native void call(String number);

    public native void newCall(int callId);

    public native void volumePress(boolean up);

    public native void volumeQuery();

    public native void volumeRelease(boolean up);


    public native void keyDigitPressed(String digit);

    public native void keyDigitReleased(String digit);


    public native void muteQuery();

    public native void mutePress();

    public native void volumeQueryMinMaxValue(boolean isInputLine);

    public native void sliderAction(boolean isPressed, float value);

    public native void hookFlash();

    public native void endCall(int id);

    public native void answer(int id);

    public native void hold(int id);

    public native void resume(int id);

    public native void transfer(boolean isAssistedTransfer, int id);

    public native void redial();

    public native void reject(int id);

    public native void answerHoldResume(int id);

    public native void conference(int id);

    public native void changeDoNotDisturbState(boolean donotDisturb);

    public native void queryDoNotDisturbState();

    public native void enableCallForward(int forwardType, String number, boolean isUpdate);

    public native void deactivateCallFW();

    public native void cancelTransfer(int id);

    public native void completeTransfer(int id);

    public native void customButtonPressRelease(String command, boolean isPress);

    public native void sendCommand(String command);

    /**
     * These three return values straight from native code, while the command methods above return
     * nothing.
     */
    public native boolean isLogin();

    public native ConnectionSetting getCurrentConnectionSetting();

    public native Line getLine();


    public void setDialerObserver(DialerObservable observer){
        m_dialerObservable = observer;
    }

    //Called from native code to notify the java side
    public void onNotify(NotificationInfo notificationInfo){
        // The log line calls name() on the notification type, so notificationInfo and its type
        // must be non-null or this throws before the observer is reached.
        Log.i(TAG, "notification type: " + notificationInfo.getNotifitionType().name() +
        " PN: " + notificationInfo.getPn() +
        " payload: " + notificationInfo.getPayLoad() +
        " origin: " + notificationInfo.getOriginCmd());

        if (m_dialerObservable != null){
            m_dialerObservable.handleNotification(notificationInfo);
        }
    }


    /*-------------------------------
    *
    * Serial port connection logic
    */
    public void sendSerialCommand(String command){
        UsbSerialMgmtSignleton.getInstance().sendCommand(command);
    }

    public void serialOpenConnection(){

        boolean opened = false;
        ConnectionSetting currentConnection = DeviceCommunicatorMgmt.getInstance().getCurrentConnectionSetting();
        // With no current setting, or one whose type is not Serial, the port is closed and opened
        // stays false.
        if (currentConnection == null || !currentConnection.getConnectionType().equals(ConnectionType.Serial)){
            Log.d(TAG, "serialOpenConnection: connection setting is empty");
            UsbSerialMgmtSignleton.getInstance().closeSerialPortFromInternal();
        } else {

            List<UsbSerialPort> foundOpenedPorts = UsbSerialMgmtSignleton.getInstance().getUsbSerialPorts();

            // With exactly one port, that port is opened without checking its device path.
            // Otherwise the first port whose path equals the setting's serial device path,
            // ignoring case, is opened. Example: with ports A and B and the setting naming B, B is
            // opened; with zero ports the loop does nothing.
            if(foundOpenedPorts.size() != 1) {
                for (UsbSerialPort port : foundOpenedPorts){
                    // getSerialDevPath must be non-null whenever two or more ports exist, or
                    // equalsIgnoreCase is called on null.
                    if (currentConnection.getSerialDevPath().equalsIgnoreCase(port.getDevPath())){
                        UsbSerialMgmtSignleton.getInstance().openSerialPort(port);
                        opened = true;
                        break;
                    }
                }
            } else {
                UsbSerialMgmtSignleton.getInstance().openSerialPort(foundOpenedPorts.get(0));
                opened = true;
            }
        }
        // Covers zero ports and no matching path; the port is closed the same way as for a missing
        // setting.
        if (!opened){
            Log.d(TAG, "serialOpenConnection: serial port not found");
            UsbSerialMgmtSignleton.getInstance().closeSerialPortFromInternal();
        }


    }

    /**
     * Closes through closeSerialPort, whereas the not-found paths above use
     * closeSerialPortFromInternal.
     */
    public void serialCloseConnection(){
        UsbSerialMgmtSignleton.getInstance().closeSerialPort();
    }

    /**
     * @brief Serial class. This is like JNI class. Don't remove the members
     *        (function) from this java class
     *
     */
    public native void serialReceivedData(String data);

    public native void serialOpenConnectionState(SerialState serialState, String message);

    public native void serialClose();

    /**
     * Passes a whole ConnectionSetting to native code, unlike serialOpenConnection, which reads
     * the current setting from DeviceCommunicatorMgmt.
     */
    public native void openConnection(ConnectionSetting connectionSetting);

}
