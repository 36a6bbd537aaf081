/*
 * Exposes the device communicator's operations through one shared object: calls, transfers,
 * volume, mute, do-not-disturb, call forwarding, connection and serial traffic. Every public
 * instance method forwards its arguments to the JniDeviceCommunicator singleton and returns its
 * result unchanged, with no checks or error handling of its own. The only conversion is from
 * CallForwardingType to int in enableCallForward. getInstance must run first, because it is what
 * wires in the native communicator.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniDeviceCommunicator;
import com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings.ConnectionSetting;
import com.fenrelio.timpanogos.dialer.jniwrapper.serial.SerialState;

public class DeviceCommunicatorMgmt {
    public static final String TAG = DeviceCommunicatorMgmt.class.getName();
    private static DeviceCommunicatorMgmt m_deviceCommunicator;
    private JniDeviceCommunicator m_jniDeviceCommunicator;

    /**
     * Synchronized so that concurrent first calls build only one instance; the JNI communicator is
     * attached right after construction, before the instance is returned.
     */
    public static synchronized DeviceCommunicatorMgmt getInstance() {
        if (m_deviceCommunicator == null) {
            m_deviceCommunicator = new DeviceCommunicatorMgmt();
            m_deviceCommunicator.setJniDeviceCommunicator(JniDeviceCommunicator.getInstance());
        }

        return m_deviceCommunicator;
    }

    /**
     * Private and called only from getInstance, so the communicator cannot be swapped afterwards.
     */
    private void setJniDeviceCommunicator(JniDeviceCommunicator jniDeviceCommunicator) {
        m_jniDeviceCommunicator = jniDeviceCommunicator;
    }

    public void volumePress(boolean isUp) {
        m_jniDeviceCommunicator.volumePress(isUp);
    }

    public void volumeRelease(boolean isUp) {
        m_jniDeviceCommunicator.volumeRelease(isUp);
    }

    /**
     * Hands the given observable to the native communicator; this class keeps no reference to it.
     */
    public void setDialerObserver(DialerObservable observable) {
        m_jniDeviceCommunicator.setDialerObserver(observable);
    }

    public void volumeQuery(){
        m_jniDeviceCommunicator.volumeQuery();
    }

    public void volumeQueryMinMaxValue(boolean isMax){
        m_jniDeviceCommunicator.volumeQueryMinMaxValue(isMax);
    }

    public void mutePress(){
        m_jniDeviceCommunicator.mutePress();
    }

    public void muteQuery(){
        m_jniDeviceCommunicator.muteQuery();
    }

    /**
     * percent is forwarded as given; this level does no range check.
     */
    public void sliderAction(boolean isPressed, float percent){
        m_jniDeviceCommunicator.sliderAction(isPressed,percent);
    }

    public void customButtonPressRelease(String command, boolean isPress){
        m_jniDeviceCommunicator.customButtonPressRelease(command,isPress);
    }

    /**
     * Converts the enum to its integer code before the native call, so NO_REPLY becomes 3; a null
     * forwardType throws NullPointerException here, before anything reaches the native side.
     */
    public void enableCallForward(CallForwardingType forwardType, String numberOrSipURI, boolean isUpdate){
        m_jniDeviceCommunicator.enableCallForward(forwardType.getValue(),numberOrSipURI,isUpdate);
    }

    public void deactivateCallFW(){
        m_jniDeviceCommunicator.deactivateCallFW();
    }

    public void sendCommand(String cmd){
        m_jniDeviceCommunicator.sendCommand(cmd);
    }

    /**
     * The setting object itself is passed down; getCurrentConnectionSetting returns whatever the
     * native communicator reports, not a copy kept in this class.
     */
    public void openConnection(ConnectionSetting cs){
        m_jniDeviceCommunicator.openConnection(cs);
    }

    /**
     * Returns whatever Line the native communicator supplies; this class holds no Line state of
     * its own.
     */
    public Line getLine(){
        return m_jniDeviceCommunicator.getLine();
    }

    public void call(String number){
        m_jniDeviceCommunicator.call(number);
    }

    /**
     * Call-control methods like this one pass the integer id through untouched, and this layer
     * does not validate it.
     */
    public void answerHoldResume(int linePartyId){
        m_jniDeviceCommunicator.answerHoldResume(linePartyId);
    }

    public void answer(int linePartyId){
        m_jniDeviceCommunicator.answer(linePartyId);
    }

    public void hold(int linePartyId){
        m_jniDeviceCommunicator.hold(linePartyId);
    }

    public void resume(int linePartyId){
        m_jniDeviceCommunicator.resume(linePartyId);
    }

    public void transfer(boolean isAssistedTransfer, int lineId){
        m_jniDeviceCommunicator.transfer(isAssistedTransfer,lineId);
    }

    public void endCall(int linePartyId){
        m_jniDeviceCommunicator.endCall(linePartyId);
    }

    /**
     * Digits travel as strings, and press and release are forwarded as separate calls with the
     * same digit.
     */
    public void keyDigitPressed(String digit){
        m_jniDeviceCommunicator.keyDigitPressed(digit);
    }

    public void keyDigitReleased(String digit){
        m_jniDeviceCommunicator.keyDigitReleased(digit);
    }

    public void hookFlash(){
        m_jniDeviceCommunicator.hookFlash();
    }

    public ConnectionSetting getCurrentConnectionSetting(){
        return m_jniDeviceCommunicator.getCurrentConnectionSetting();
    }

    public void redial(){
        m_jniDeviceCommunicator.redial();
    }

    public void newCall(int linePartyId){
        m_jniDeviceCommunicator.newCall(linePartyId);
    }

    public void conference(int linePartyId){
        m_jniDeviceCommunicator.conference(linePartyId);
    }

    public void reject(int lineID){
        m_jniDeviceCommunicator.reject(lineID);
    }

    public void cancelTransfer(int lineID){
        m_jniDeviceCommunicator.cancelTransfer(lineID);
    }

    public void completeTransfer(int lineID){
        m_jniDeviceCommunicator.completeTransfer(lineID);
    }

    public void changeDoNotDisturbState(boolean isTurnOn){
        m_jniDeviceCommunicator.changeDoNotDisturbState(isTurnOn);
    }

    public void queryDoNotDisturbState(){
        m_jniDeviceCommunicator.queryDoNotDisturbState();
    }

    /**
     * The serial methods pass serial events and received text into the native communicator, and
     * none of them return a value.
     */
    public void serialOpenConnectionState(SerialState state, String message){
        m_jniDeviceCommunicator.serialOpenConnectionState(state,message);
    }

    public void serialClose(){
        m_jniDeviceCommunicator.serialClose();
    }

    public void serialReceivedData(String response){
        m_jniDeviceCommunicator.serialReceivedData(response);
    }

    /**
     * Login status is read from the native communicator on each call and is not cached here.
     */
    public boolean isLogin(){
        return m_jniDeviceCommunicator.isLogin();
    }
}
