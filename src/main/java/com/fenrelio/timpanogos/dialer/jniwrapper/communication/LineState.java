/*
 * Same three names as LinePartyStatus in another order, so their ordinals differ.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

public enum LineState {
    IDLE,
    OFF_HOOK,
    IN_CALL
}
