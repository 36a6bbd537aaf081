/*
 * Holds the current state of a phone line: display name, forwarding number, type and error text,
 * the line parties, SIP proxy status, line and connection state, mute, volume bounds and slider
 * value, do-not-disturb mode, and flags for which features are enabled. It is a plain holder with
 * no logic. getInstance offers one lazily created shared object, while the public constructors
 * still allow separate instances. Fields change only through the setters, apart from the party
 * list, which the getter hands out directly.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

import java.util.ArrayList;
import java.util.List;

public class Line {
	/**
	 * Shared instance for getInstance; it stays null until the first call.
	 */
	private static Line m_instance = null;
	
	private String m_displayName;
	private String m_callForwardingNumber;
	private String m_callForwardingErrorMessage;
	private List<LineParty> m_lineParties;
	private SIPProxyStatus m_sipProxyStatus;
	private CallForwardingType m_callForwardingType;
	private LineState m_lineState;
	private boolean m_isMuteActivated;
	private float m_minVolumeValue;
	private float m_maxVolumeValue;
	private float m_volumeSliderValue;
	private DoNotDisturbState m_doNotDisturbState;
	/**
	 * Read-only from outside: only the full constructor writes it, so a line built by the no-arg
	 * constructor always keeps it false.
	 */
	private boolean m_isShowConference;
	/**
	 * The four m_isEnable flags are not constructor parameters; they start false in both
	 * constructors and change only through their setters.
	 */
	private boolean m_isEnableCallFWing;
	private boolean m_isEnableDND;
	private boolean m_isEnableVolume;
	private boolean m_isEnableMute;
	
	/**
	 * Starts as CLOSE in both constructors, whatever the other arguments are.
	 */
	private ConnectionState m_connectionState;
	
	/**
	 * The defaults describe an idle line: empty strings rather than null, an empty mutable party
	 * list, NONE for proxy and forwarding, IDLE, DISABLED, all volumes at 0.0f and every feature
	 * flag off.
	 */
	public Line(){
		m_displayName = "";
		m_callForwardingNumber = "";
		m_callForwardingErrorMessage = "";
		m_lineParties = new ArrayList<LineParty>();
		m_sipProxyStatus = SIPProxyStatus.NONE;
		m_callForwardingType = CallForwardingType.NONE;
		m_lineState = LineState.IDLE;
		m_isMuteActivated = false;
		m_minVolumeValue = 0.0f;
		m_maxVolumeValue = 0.0f;
		m_volumeSliderValue = 0.0f;
		m_doNotDisturbState = DoNotDisturbState.DISABLED;
		m_isShowConference = false;
		m_isEnableCallFWing = false;
		m_isEnableDND = false;
		m_isEnableVolume = false;
		m_isEnableMute = false;
		m_connectionState = ConnectionState.CLOSE;
	}
	
	/**
	 * Stores the given list and other references as passed, so later changes to that list show
	 * through getLineParties; nulls are accepted.
	 */
	public Line(String m_displayName, String m_callForwardingNumber,
			String m_callForwardingErrorMessage, List<LineParty> m_lineParties,
			SIPProxyStatus m_sipProxyStatus, CallForwardingType m_callForwardingType,
			LineState m_lineState, boolean m_isMuteActivated, float m_minVolumeValue,
			float m_maxVolumeValue, float m_volumeSliderValue,
			DoNotDisturbState m_doNotDisturbState, boolean m_isShowConference) {
		super();
		this.m_displayName = m_displayName;
		this.m_callForwardingNumber = m_callForwardingNumber;
		this.m_callForwardingErrorMessage = m_callForwardingErrorMessage;
		this.m_lineParties = m_lineParties;
		this.m_sipProxyStatus = m_sipProxyStatus;
		this.m_callForwardingType = m_callForwardingType;
		this.m_lineState = m_lineState;
		this.m_isMuteActivated = m_isMuteActivated;
		this.m_minVolumeValue = m_minVolumeValue;
		this.m_maxVolumeValue = m_maxVolumeValue;
		this.m_volumeSliderValue = m_volumeSliderValue;
		this.m_doNotDisturbState = m_doNotDisturbState;
		this.m_isShowConference = m_isShowConference;
		this.m_connectionState = ConnectionState.CLOSE;
	}
	
	/**
	 * Synchronized lazy creation returns the same Line on every call, built with the no-arg
	 * defaults.
	 */
	public static synchronized Line getInstance() {
		 if (m_instance == null) {
			 m_instance = new Line();
	     }
		 
	     return m_instance;
	}

	public String getDisplayName() {
		return m_displayName;
	}
	public void setDisplayName(String m_displayName) {
		this.m_displayName = m_displayName;
	}

	public String getCallForwardingNumber() {
		return m_callForwardingNumber;
	}

	public void setCallForwardingNumber(String m_callForwardingNumber) {
		this.m_callForwardingNumber = m_callForwardingNumber;
	}

	public String getCallForwardingErrorMessage() {
		return m_callForwardingErrorMessage;
	}

	public void setCallForwardingErrorMessage(String m_callForwardingErrorMessage) {
		this.m_callForwardingErrorMessage = m_callForwardingErrorMessage;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing parties through it changes this
	 * Line.
	 */
	public List<LineParty> getLineParties() {
		return m_lineParties;
	}

	public void setLineParties(List<LineParty> m_lineParties) {
		this.m_lineParties = m_lineParties;
	}

	public SIPProxyStatus getSipProxyStatus() {
		return m_sipProxyStatus;
	}

	public void setSipProxyStatus(SIPProxyStatus m_sipProxyStatus) {
		this.m_sipProxyStatus = m_sipProxyStatus;
	}

	public CallForwardingType getCallForwardingType() {
		return m_callForwardingType;
	}

	public void setCallForwardingType(CallForwardingType m_callForwardingType) {
		this.m_callForwardingType = m_callForwardingType;
	}

	public LineState getLineState() {
		return m_lineState;
	}

	public void setLineState(LineState m_lineState) {
		this.m_lineState = m_lineState;
	}

	public boolean isMuteActivated() {
		return m_isMuteActivated;
	}

	public void setMuteActivated(boolean m_isMuteActivated) {
		this.m_isMuteActivated = m_isMuteActivated;
	}

	/**
	 * The min, max and slider values are independent floats; nothing here keeps the slider between
	 * the bounds or min below max.
	 */
	public float getMinVolumeValue() {
		return m_minVolumeValue;
	}

	public void setMinVolumeValue(float m_minVolumeValue) {
		this.m_minVolumeValue = m_minVolumeValue;
	}

	public float getMaxVolumeValue() {
		return m_maxVolumeValue;
	}

	public void setMaxVolumeValue(float m_maxVolumeValue) {
		this.m_maxVolumeValue = m_maxVolumeValue;
	}

	public float getVolumeSliderValue() {
		return m_volumeSliderValue;
	}

	public void setVolumeSliderValue(float m_volumeSliderValue) {
		this.m_volumeSliderValue = m_volumeSliderValue;
	}

	public DoNotDisturbState getDoNotDisturbState() {
		return m_doNotDisturbState;
	}

	public void setDoNotDisturbState(DoNotDisturbState m_doNotDisturbState) {
		this.m_doNotDisturbState = m_doNotDisturbState;
	}

	public boolean isShowConference() {
		return m_isShowConference;
	}

	public boolean isEnableCallFWing() {
		return m_isEnableCallFWing;
	}

	public void setEnableCallFWing(boolean m_isEnableCallFWing) {
		this.m_isEnableCallFWing = m_isEnableCallFWing;
	}

	public boolean isEnableDND() {
		return m_isEnableDND;
	}

	public void setEnableDND(boolean m_isEnableDND) {
		this.m_isEnableDND = m_isEnableDND;
	}

	public boolean isEnableVolume() {
		return m_isEnableVolume;
	}

	public void setEnableVolume(boolean m_isEnableVolume) {
		this.m_isEnableVolume = m_isEnableVolume;
	}

	public boolean isEnableMute() {
		return m_isEnableMute;
	}

	public void setEnableMute(boolean m_isEnableMute) {
		this.m_isEnableMute = m_isEnableMute;
	}

	/**
	 * Defaults to CLOSE; no transition rules apply, so any state can follow any other.
	 */
	public ConnectionState getConnectionState() {
		return m_connectionState;
	}

	public void setConnectionState(ConnectionState m_connectionState) {
		this.m_connectionState = m_connectionState;
	}
}
