package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

/**
 * Call states of one line party, grouped by direction and by ordinary, conference, transfer and
 * blind transfer flows.
 */
public enum LinePartyState {
    //Init
    NONE,
    IDLE,

    //Outgoing direction
    DIAL_TONE,// outgoing direction
    DIALING,
    RINGING,
    BUSY,
    ACTIVE,
    HOLD,

    //Incoming direction
    INCOMING,

    //In Conference call
    CONFERENCE_ACTIVE,
    CONFERENCE_HOLD,

    //Transfer
    TRANSFER_HOLD,// hold active call before initiating Transfer
    TRANSFER_ACTIVE,// Transfer number active
    TRANSFERRING_DIAL_TONE,// outgoing direction
    TRANSFERRING_DIALING,
    TRANSFERRING_RINGING,
    TRANSFERRING_BUSY,
    TRANSFERRING_ACTIVE,
    TRANSFERRING_HOLD,

    //Blind transfer
    BLIND_TRANSFER_HOLD,
    BLIND_TRANSFERRING_DIAL_TONE,
    BLIND_TRANSFERRING_DIALING,
    BLIND_TRANSFERRING_RINGING,
    BLIND_TRANSFERRING_BUSY,

    /**
     * The INPROCESS states are a separate group from the outgoing, transfer and blind transfer
     * states above.
     */
    CFW,
    INPROCESS, // in process
    TRANSFERRING_INPROCESS,// in transferring process
    BLIND_TRANSFERRING_INPROCESS,// in blind transferring process
}
