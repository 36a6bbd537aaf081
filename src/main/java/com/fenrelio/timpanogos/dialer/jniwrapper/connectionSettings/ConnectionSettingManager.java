/*
 * Gives the rest of the program one shared entry point for listing, adding, updating, deleting,
 * importing and exporting connection settings. getInstance creates the single instance on first
 * use and attaches the JniConnectionSettingManager singleton, and each of the six operation
 * methods forwards to that delegate. Every forwarding method catches any exception, logs its
 * message at debug level and returns normally. As a result, callers get no failure signal apart
 * from the empty list that getConnectionSettings returns.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings;

import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.JniConnectionSettingManager;

import java.util.ArrayList;
import java.util.List;

public class ConnectionSettingManager {
    private static final String TAG = ConnectionSettingManager.class.getName ( );

    private static ConnectionSettingManager m_connectionSettingManager = null;
    private JniConnectionSettingManager m_jniConnectionSettingManager;

    /**
     * Synchronized on the class, so two threads calling it first cannot create two instances. The
     * delegate is attached before the instance is returned.
     */
    public static synchronized ConnectionSettingManager getInstance ( ) {
        if (m_connectionSettingManager == null) {

            // Create a new instance of the object.
            m_connectionSettingManager = new ConnectionSettingManager ( );

            // Get the jni connection settings layer
            JniConnectionSettingManager jniCsMgmt = JniConnectionSettingManager.getInstance ();
            // Set the jni connection settings
            m_connectionSettingManager.setJniConnectionSettingManager (jniCsMgmt);
        }
        return m_connectionSettingManager;
    }

    /**
     * The constructor is private so that instances come only from getInstance.
     */
    private ConnectionSettingManager() {

    }

    /**
     * Replaces the delegate that every operation uses. getInstance already sets it, so a call here
     * changes the backend for all callers of the shared instance.
     */
    public void setJniConnectionSettingManager( JniConnectionSettingManager jniCs) {
        m_jniConnectionSettingManager = jniCs;
    }

    /**
     * Returns the delegate's list, ordered as the ascending flag requests. If the delegate throws,
     * the empty list created above is returned instead.
     */
    public List< ConnectionSetting > getConnectionSettings (boolean ascending) {
        List< ConnectionSetting > connectionSettings = new ArrayList <> (  );
        try {
            connectionSettings = m_jniConnectionSettingManager.getConnectionSettings ( ascending );
        } catch (Exception ex) {
            Log.d(TAG, "getConnectionSettings: " + ex.getMessage());
        }

        return connectionSettings;
    }

    /**
     * Any failure is only logged, so a caller cannot tell whether the profile was stored.
     */
    public void addConnectionSetting ( ConnectionSetting cs ) {
        try{
            m_jniConnectionSettingManager.addconnectionSetting ( cs );
        }
        catch (Exception ex) {
            Log.d(TAG, "addConnectionSetting: " + ex.getMessage());
        }
    }

    public void deleteConnectionSetting ( ConnectionSetting cs) {
        try {
            m_jniConnectionSettingManager.deleteConnectionSetting ( cs );
        }
        catch (Exception ex) {
            Log.d(TAG, "deleteConnectionSetting: " + ex.getMessage());
        }
    }

    public void updateConnectionSetting ( ConnectionSetting cs) {
        try {
            m_jniConnectionSettingManager.updateConnectionSetting ( cs );
        }
        catch (Exception ex) {
            Log.d(TAG, "updateConnectionSetting: " + ex.getMessage());
        }
    }

    /**
     * Gives the file path to the delegate as it is, and only logs a failure.
     */
    public void importConnectionSetting ( String filePath ) {
        try {
            m_jniConnectionSettingManager.importConnectionSetting ( filePath );
        }
        catch (Exception ex) {
            Log.d(TAG, "importConnectionSetting: " + ex.getMessage());
        }
    }

    /**
     * Like import, gives the path to the delegate as it is and only logs a failure.
     */
    public void exportConnectionSetting ( String filePath ) {
        try {
            m_jniConnectionSettingManager.exportConnectionSetting (filePath);
        }
        catch (Exception ex) {
            Log.d(TAG, "exportConnectionSetting: " + ex.getMessage());
        }
    }
}
