/*
 * Names command types; INTERNAL is marked as an internal command.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument;

public enum CmdType {
    EP,
    RAMP,

    INTERNAL, // internal cmd
}
