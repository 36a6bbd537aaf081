/*
 * Stand-in for the serial natives of SerialPortDriver in the native library: opens the /dev tty
 * node for reading and writing (null, as the code expects, when it can't be opened) and closes it.
 */
package com.fenrelio.timpanogos.dialer.nativelib;

import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.serial.SerialPortDriver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

@Implements(SerialPortDriver.class)
public class ShadowSerialPortDriver {
    private static final String TAG = ShadowSerialPortDriver.class.getSimpleName();

    @RealObject
    private SerialPortDriver m_driver;

    @Implementation
    protected static FileDescriptor openSerialDevice(String path, int baudRate, int flags) {
        try {
            return new RandomAccessFile(path, "rw").getFD();
        } catch (IOException e) {
            Log.e(TAG, "openSerialDevice: " + e.getMessage());
            return null;
        }
    }

    @Implementation
    protected void closeSerialDevice() {
        FileDescriptor fd = ReflectionHelpers.getField(m_driver, "m_fd");
        try {
            if (fd != null) {
                new FileInputStream(fd).close();
            }
        } catch (IOException e) {
            Log.e(TAG, "closeSerialDevice: " + e.getMessage());
        }
    }
}
