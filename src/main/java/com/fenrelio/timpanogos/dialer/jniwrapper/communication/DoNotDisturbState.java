/*
 * Do-not-disturb modes, with integer codes from getValue: 0 for disabled, 1 for mute, 2 for
 * reject. Line starts at DISABLED.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

public enum DoNotDisturbState {
	DISABLED(0),
	CALL_MUTE(1),
	CALL_REJECT(2);
	
	private int m_val;
	
	DoNotDisturbState(int val){
		m_val = val;
	}
	
	public int getValue(){
		return m_val;
	}
}
