/*
 * Lists the kinds of notification that a NotificationInfo can carry as its type.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument;

public enum NotificationType {
    CONNECTION,
    MESSAGE,
    SIP_PROXY,
    DISPLAY_NAME,
    CALL_STATUS,
    CALL_FW_STATUS,
    CALL_FW_ERROR,
    ERROR_ERR_INFO,
    MUTE_COMMAND,
    VOLUME_COMMAND,
    DO_NOT_DISTURB,
}
