/*
 * Lazily created singleton over the native call log. It can add or delete single entries, delete
 * all entries, and list entries either all together or filtered by a CallType.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper;

import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;

import java.util.List;

public class JniCallLogManager {


    public static String TAG = JniCallLogManager.class.getName();

    private static JniCallLogManager m_instance = null;


    public static synchronized JniCallLogManager getInstance() {
        if (m_instance == null) {
            m_instance = new JniCallLogManager();
        }
        return m_instance;
    }


    public native void addCallLog(CallLog callLog);

    public native void deleteCallLog(CallLog callLog);

    public native void deleteAllCallLogs();

    /**
     * The two getCallLogs overloads bind to separate native functions, because JNI names
     * overloaded native methods by their argument signature.
     */
    public native List<CallLog> getCallLogs();

    public native List<CallLog> getCallLogs(CallType callType);


}
