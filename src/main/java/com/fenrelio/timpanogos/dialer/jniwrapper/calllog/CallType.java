/*
 * Call categories for call-log entries and for the filter passed to CallLogManager.getCallLogs.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.calllog;

public enum CallType {
    All,
    Received,
    Placed,
    Missed
}
