// Stand-in for usb-serial-for-android's UsbSerialPort, in the modified form this app uses (getDriverName
// and getDevPath added): one serial port of a USB device or, through SerialPortDriver, a /dev node.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {

	int STOPBITS_1 = 1;

	int PARITY_NONE = 0;

	UsbSerialDriver getDriver();

	int getPortNumber();

	String getSerial();

	/** Takes the connection the caller opened for getDriver().getDevice(). */
	void open(UsbDeviceConnection connection) throws IOException;

	void close() throws IOException;

	/** Returns the number of bytes read; negative when the read failed (a timeout of 0 waits for data). */
	int read(byte[] dest, int timeoutMillis) throws IOException;

	int write(byte[] src, int timeoutMillis) throws IOException;

	void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

	boolean getCD() throws IOException;

	boolean getCTS() throws IOException;

	boolean getDSR() throws IOException;

	boolean getDTR() throws IOException;

	void setDTR(boolean value) throws IOException;

	boolean getRI() throws IOException;

	boolean getRTS() throws IOException;

	void setRTS(boolean value) throws IOException;

	boolean purgeHwBuffers(boolean flushRX, boolean flushTX) throws IOException;

	/** Display name of the driver. */
	String getDriverName();

	/** Device path: the USB device name, or the /dev node. */
	String getDevPath();
}
