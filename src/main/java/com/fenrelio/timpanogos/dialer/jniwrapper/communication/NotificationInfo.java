/*
 * Carries one notification as separate fields: a command type, an end point type, three string
 * fields, a payload, the original command string and a notification type. The constructor stores
 * every argument as given, nulls included, and nothing is checked later. The setters for the first
 * six fields return this so they can be chained, for example new
 * NotificationInfo(...).setBn(b).setPn(p). setOriginCmd and setNotifitionType return void instead,
 * so either one must come last in a chain.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.CmdType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.EndPointType;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument.NotificationType;

public class NotificationInfo {
    private CmdType m_cmdType;
    private EndPointType m_endPointType;
    private String m_bn;
    private String m_epn;
    private String m_pn;
    private String m_payLoad;
    /**
     * Kept next to the split-out fields, so the full command string is still there when a reader
     * needs more than the parsed parts.
     */
    private String m_originCmd;
    private NotificationType m_notificationType;

    public NotificationInfo(CmdType cmdType, EndPointType endPointType, String bn, String epn, String pn,
                     String payLoad, String originCmd, NotificationType notificationType) {
        m_cmdType = cmdType;
        m_endPointType = endPointType;
        m_bn = bn;
        m_epn = epn;
        m_pn = pn;
        m_payLoad = payLoad;
        m_originCmd = originCmd;
        m_notificationType = notificationType;
    }

    public String getOriginCmd() {
        return m_originCmd;
    }

    public void setOriginCmd(String originCmd) {
        m_originCmd = originCmd;
    }

    public CmdType getCmdType() {
        return m_cmdType;
    }

    /**
     * Returns this so several setters can be called in one expression.
     */
    public NotificationInfo setCmdType(CmdType cmdType) {
        m_cmdType = cmdType;
        return this;
    }

    public EndPointType getEndPointType() {
        return m_endPointType;
    }

    public NotificationInfo setEndPointType(EndPointType endPointType) {
        m_endPointType = endPointType;
        return this;
    }

    public String getBn() {
        return m_bn;
    }

    public NotificationInfo setBn(String bn) {
        m_bn = bn;
        return this;
    }

    public String getEpn() {
        return m_epn;
    }

    public NotificationInfo setEpn(String epn) {
        m_epn = epn;
        return this;
    }

    public String getPn() {
        return m_pn;
    }

    public NotificationInfo setPn(String pn) {
        m_pn = pn;
        return this;
    }

    public String getPayLoad() {
        return m_payLoad;
    }

    public NotificationInfo setPayLoad(String payLoad) {
        m_payLoad = payLoad;
        return this;
    }

    /**
     * Returns the type given to the constructor or to the latest setNotifitionType call.
     */
    public NotificationType getNotifitionType() {
        return m_notificationType;
    }

    public void setNotifitionType(NotificationType notificationType) {
        m_notificationType = notificationType;
    }
}
