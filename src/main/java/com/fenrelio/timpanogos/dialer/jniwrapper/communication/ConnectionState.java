/*
 * States of the device connection; Line starts every instance in CLOSE.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    TIMEOUT,
    LOGIN_SUCCESS,
    LOGIN_FAILED,
    ERROR,
    CLOSE
}
