/*
 * Carries one call-history entry between the app and JniCallLogManager: date, duration, number,
 * call type, contact name, company, start time and an id. It only stores values, and
 * CallLogManager moves lists of these to and from the native side.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.calllog;

import java.util.Date;

public class CallLog {
	public static String TAG = CallLog.class.getName();
    private Date m_callDate;
    private int m_callDuration;
    private String m_callNumber;
    private CallType m_callType;
    private String m_contactName;
    private String m_company;
    private Date m_startTime;
    private int m_id;

    /**
     * Both dates are set to the moment of construction, strings start empty so a default entry
     * never returns null from them, and the type defaults to Received; m_id keeps the Java default
     * 0.
     */
    public CallLog() {
        m_callDate = new Date();
        m_callDuration = 0;
        m_callNumber = "";
        m_callType = CallType.Received;
        m_contactName = "";
        m_company = "";
        m_startTime = new Date();
    }

    /**
     * Stores the given references as they are, nulls included, and leaves m_id at 0, so call setId
     * afterwards when the entry has an identifier.
     */
    public CallLog(Date m_callDate, int m_callDuration, String m_callNumber,
                   CallType m_callType, String m_contactName, String m_company, Date m_startTime) {
        super();

        this.m_callDate = m_callDate;
        this.m_callDuration = m_callDuration;
        this.m_callNumber = m_callNumber;
        this.m_callType = m_callType;
        this.m_contactName = m_contactName;
        this.m_company = m_company;
        this.m_startTime = m_startTime;
    }

    public int getId() {
        return m_id;
    }

    public void setId(int m_id) {
        this.m_id = m_id;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference also
     * changes this entry.
     */
    public Date getCallDate() {
        return m_callDate;
    }

    public void setCallDate(Date m_callDate) {
        this.m_callDate = m_callDate;
    }

    public int getCallDuration() {
        return m_callDuration;
    }

    public void setCallDuration(int m_callDuration) {
        this.m_callDuration = m_callDuration;
    }

    public String getCallNumber() {
        return m_callNumber;
    }

    public void setCallNumber(String m_callNumber) {
        this.m_callNumber = m_callNumber;
    }

    public CallType getCallType() {
        return m_callType;
    }

    public void setCallType(CallType m_callType) {
        this.m_callType = m_callType;
    }

    public String getContactName() {
        return m_contactName;
    }

    public void setContactName(String m_contactName) {
        this.m_contactName = m_contactName;
    }

    public String getCompany() {
        return m_company;
    }

    public void setCompany(String m_company) {
        this.m_company = m_company;
    }

    public Date getStartTime() {
        return m_startTime;
    }

    public void setStartTime(Date m_startTime) {
        this.m_startTime = m_startTime;
    }
}
