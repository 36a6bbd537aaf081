/*
 * Holds one call-forwarding configuration: whether forwarding is on, the contact it targets by id,
 * the forwarding type and a record id. CallForwardingSettingsManager reads and writes instances of
 * it through the native manager.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.callForwardingSettings;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.CallForwardingType;

public class CallForwardingSettings {
	private boolean m_forwardsCalls;
	private int m_contactId;
	private CallForwardingType m_forwardingType;
	private int m_id;

	/**
	 * Defaults to forwarding off, contact 0 and type NONE, so a fresh object describes no
	 * forwarding at all.
	 */
	public CallForwardingSettings() {
		m_id = 0;
		m_forwardsCalls = false;
		m_contactId = 0;
		m_forwardingType = CallForwardingType.NONE;
	}

	/**
	 * The record id is not a parameter and stays at the Java default 0 until setId is called.
	 */
	public CallForwardingSettings(boolean m_forwardsCalls, int m_contactId, CallForwardingType m_forwardingType) {
		super();

		this.m_forwardsCalls = m_forwardsCalls;
		this.m_contactId = m_contactId;
		this.m_forwardingType = m_forwardingType;
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		this.m_id = id;
	}

	public boolean forwardsCalls() {
		return m_forwardsCalls;
	}

	public void setForwardsCalls(boolean forwardsCalls) {
		this.m_forwardsCalls = forwardsCalls;
	}

	public int getContactId() {
		return m_contactId;
	}

	public void setContactId(int contactId) {
		this.m_contactId = contactId;
	}

	public CallForwardingType getForwardingType() {
		return m_forwardingType;
	}

	public void setForwardingType(CallForwardingType forwardingType) {
		this.m_forwardingType = forwardingType;
	}
}
