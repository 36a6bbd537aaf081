/*
 * Names SIP proxy states, from NONE through the two registered states.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

public enum SIPProxyStatus {
    NONE,
    NO_PROXY_DEFINED,
    NOT_REGISTERED,
    REGISTERED_PRIMARY,
    REGISTERED_SECONDARY
}
