/*
 * Lists the connection states: connecting, connected and error.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.serial;

public enum SerialState { CONNECTING, CONNECTED, ERROR};
