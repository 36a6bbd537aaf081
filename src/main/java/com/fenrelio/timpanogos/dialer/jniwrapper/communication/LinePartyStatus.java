/*
 * Names the three statuses a LineParty holds, IDLE by default.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

public enum LinePartyStatus {
    IDLE,
    IN_CALL,
    OFF_HOOK
}
