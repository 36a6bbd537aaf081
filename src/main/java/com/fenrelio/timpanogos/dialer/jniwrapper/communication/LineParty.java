/*
 * Holds the data for one party on a call line: the number and display name, active and hold
 * durations, current and previous state, a coarse status, an optional contact, and twelve flags
 * for which call controls to show. The full constructor sets everything except the id, which stays
 * 0 until setId is called. The twelve show flags have getters but no setters, so they keep
 * whatever the constructor gave them, or false after the no-argument constructor. No setter or
 * constructor checks its input, so nulls and negative numbers are stored as given.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;

public class LineParty {
    /**
     * Starts at 0 and is not a constructor parameter, so a party built with either constructor
     * reports id 0 until setId is called.
     */
    private int m_id = 0;
    /**
     * Strings start empty rather than null, so a default party returns "" from the getters; the
     * setters can still store null.
     */
    private String m_callParty = "";
    private String m_displayName = "";
    private int m_activeDuration = 0;
    private int m_holdDuration = 0;
    private LinePartyState m_linePartyState = LinePartyState.NONE;
    /**
     * Holds an earlier state, but setLinePartyState never copies the old value here; a caller that
     * wants the previous state kept must call setLinePartyStatePre before overwriting the current
     * one.
     */
    private LinePartyState m_linePartyStatePre = LinePartyState.NONE;
    private LinePartyStatus m_linePartyStatus = LinePartyStatus.IDLE;
    /**
     * Null by default, so getContact can return null when no contact was given.
     */
    private Contact m_contact = null;
    /**
     * These flags and the eleven after them are assigned only in the full constructor, so they
     * cannot change once the object exists.
     */
    private boolean m_isShowHold = false;
    private boolean m_isShowKeypad = false;
    private boolean m_isShowResume = false;
    private boolean m_isShowTransfer = false;
    private boolean m_isShowConference = false;
    private boolean m_isShowEndCall = false;
    private boolean m_isShowNewCall = false;
    private boolean m_isShowReject = false;
    private boolean m_isShowCancelTransfer = false;
    private boolean m_isShowCompleteTransfer = false;
    private boolean m_isShowAnswer = false;
    private boolean m_isShowHookFlash = false;

    public LineParty() {
    }

    /**
     * The argument called callDuration is stored as the active duration, and linePartyStatePre is
     * taken as given rather than derived from linePartyState.
     */
    public LineParty(String callParty, String displayName, int callDuration, int holdDuration,
                     LinePartyState linePartyState, LinePartyState linePartyStatePre,
                     LinePartyStatus linePartyStatus, Contact contact, boolean isShowHold,
                     boolean isShowKeypad, boolean isShowResume, boolean isShowTransfer,
                     boolean isShowConference, boolean isShowEndCall, boolean isShowNewCall,
                     boolean isShowReject, boolean isShowCancelTransfer,
                     boolean isShowCompleteTransfer, boolean isShowAnswer,
                     boolean isShowHookFlash) {
        m_callParty = callParty;
        m_displayName = displayName;
        m_activeDuration = callDuration;
        m_holdDuration = holdDuration;
        m_linePartyState = linePartyState;
        m_linePartyStatePre = linePartyStatePre;
        m_linePartyStatus = linePartyStatus;
        m_contact = contact;
        m_isShowHold = isShowHold;
        m_isShowKeypad = isShowKeypad;
        m_isShowResume = isShowResume;
        m_isShowTransfer = isShowTransfer;
        m_isShowConference = isShowConference;
        m_isShowEndCall = isShowEndCall;
        m_isShowNewCall = isShowNewCall;
        m_isShowReject = isShowReject;
        m_isShowCancelTransfer = isShowCancelTransfer;
        m_isShowCompleteTransfer = isShowCompleteTransfer;
        m_isShowAnswer = isShowAnswer;
        m_isShowHookFlash = isShowHookFlash;
    }

    public int getId() {
        return m_id;
    }

    public void setId(int id) {
        m_id = id;
    }

    public String getCallParty() {
        return m_callParty;
    }

    public void setCallParty(String callParty) {
        m_callParty = callParty;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public void setDisplayName(String displayName) {
        m_displayName = displayName;
    }

    public int getActiveDuration() {
        return m_activeDuration;
    }

    /**
     * No range check, so a negative duration is kept as is.
     */
    public void setActiveDuration(int duration) {
        m_activeDuration = duration;
    }

    public int getHoldDuration() {
        return m_holdDuration;
    }

    public void setHoldDuration(int duration) {
        m_holdDuration = duration;
    }

    public LinePartyState getLinePartyState() {
        return m_linePartyState;
    }

    public void setLinePartyState(LinePartyState linePartyState) {
        m_linePartyState = linePartyState;
    }

    public LinePartyState getLinePartyStatePre() {
        return m_linePartyStatePre;
    }

    public void setLinePartyStatePre(LinePartyState linePartyState) {
        m_linePartyStatePre = linePartyState;
    }

    public Contact getContact() {
        return m_contact;
    }

    public void setContact(Contact contact) {
        m_contact = contact;
    }

    public LinePartyStatus getStatus() {
        return m_linePartyStatus;
    }

    public void setStatus(LinePartyStatus linePartyStatus) {
        m_linePartyStatus = linePartyStatus;
    }

    public boolean isShowHold() {
        return m_isShowHold;
    }

    public boolean isShowKeypad() {
        return m_isShowKeypad;
    }

    public boolean isShowResume() {
        return m_isShowResume;
    }

    public boolean isShowTransfer() {
        return m_isShowTransfer;
    }

    public boolean isShowConference() {
        return m_isShowConference;
    }

    public boolean isShowEndCall() {
        return m_isShowEndCall;
    }

    public boolean isShowNewCall() {
        return m_isShowNewCall;
    }

    public boolean isShowReject() {
        return m_isShowReject;
    }

    public boolean isShowCancelTransfer() {
        return m_isShowCancelTransfer;
    }

    public boolean isShowCompleteTransfer() {
        return m_isShowCompleteTransfer;
    }

    public boolean isShowAnswer() {
        return m_isShowAnswer;
    }

    public boolean isShowHookFlash() {
        return m_isShowHookFlash;
    }
}
