/*
 * Wraps JniCallLogManager so that call-log reads, adds and deletes never throw to the caller: each
 * method forwards to the native manager and, on any Exception, logs the message at debug level
 * under TAG.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.calllog;

import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniCallLogManager;

import java.util.ArrayList;
import java.util.List;

public class CallLogManager {
	public static String TAG = CallLogManager.class.getName();
	private JniCallLogManager m_jniCallLogManager;
	private static CallLogManager m_instance = null;

	public static CallLogManager getInstance() {
		if (CallLogManager.m_instance == null) {
			CallLogManager.m_instance = new CallLogManager();
		}

		return CallLogManager.m_instance;
	}

	private CallLogManager() {
		m_jniCallLogManager = JniCallLogManager.getInstance();
	}

	/**
	 * On failure this returns a new empty list, so an empty result can mean either no entries or a
	 * failed read.
	 */
	public List<CallLog> getCallLogs() {
		try {
			return m_jniCallLogManager.getCallLogs();
		} catch (Exception ex) {
			Log.d(TAG, "getCallLogs: " + ex.getMessage());
			return new ArrayList<CallLog>();
		}
	}

	/**
	 * Same fallback as the unfiltered version; the filter value, CallType.All included, goes
	 * unchanged to the native manager.
	 */
	public List<CallLog> getCallLogs(CallType filteredBy) {
		try {
			return m_jniCallLogManager.getCallLogs(filteredBy);
		} catch (Exception ex) {
			Log.d(TAG, "getCallLogs: " + ex.getMessage());
			return new ArrayList<CallLog>();
		}
	}

	/**
	 * A failed add is only logged, and the caller gets no signal of it.
	 */
	public void addCallLog(CallLog callLog) {
		try {
			m_jniCallLogManager.addCallLog(callLog);
		} catch (Exception ex) {
			Log.d(TAG, "addCallLog: " + ex.getMessage());
		}
	}

	public void deleteCallLog(CallLog callLog) {
		try {
			m_jniCallLogManager.deleteCallLog(callLog);
		} catch (Exception ex) {
			Log.d(TAG, "deleteCallLog: " + ex.getMessage());
		}
	}

	public void deleteAllCallLogs() {
		try {
			m_jniCallLogManager.deleteAllCallLogs();
		} catch (Exception ex) {
			Log.d(TAG, "deleteAllCallLogs: " + ex.getMessage());
		}
	}
}
