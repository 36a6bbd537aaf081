/*
 * Forwarding modes, each with a fixed integer code that DeviceCommunicatorMgmt.enableCallForward
 * sends to the native layer via getValue.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

public enum CallForwardingType {
	NONE(0),
	UNCONDITIONAL(1),
	BUSY(2),
	NO_REPLY(3);
	
	private final int m_value;
	
	CallForwardingType(int val) {
		m_value = val;
	}
	
	public int getValue() {
		return m_value;
	}
}
