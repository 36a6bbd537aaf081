/*
 * Implements the UsbSerialPort interface over a serial device node rather than a USB connection.
 * open makes the node readable and writable through su when needed, opens it through a native call
 * at a fixed 57600 baud, and wraps the returned descriptor in one input stream and one output
 * stream. read and write then move bytes through those streams using 16 KiB staging buffers, each
 * guarded by its own lock. close hands off to native code. The modem-line and parameter methods do
 * nothing or return false, so the line settings stay as chosen at open.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.serial;

import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPortDriver implements UsbSerialPort {

	/**
	 * Sizes of the staging buffers allocated in open. A read never asks for more than the read
	 * size at once, and write splits data into chunks of the write size.
	 */
	public static final int DEFAULT_READ_BUFFER_SIZE = 16 * 1024;
	public static final int DEFAULT_WRITE_BUFFER_SIZE = 16 * 1024;

	private static String TAG = "SerialPortDriver";

	private FileDescriptor m_fd = null;
	private String m_devicePath;
	private String m_driverName;
	private FileInputStream m_fileInputStream = null;
	private FileOutputStream m_fileOutputStream = null;
	private static final int BAUD_RATE = 57600;
	private static final int FLAGS = 0;
	protected byte[] m_readBuffer;
	protected byte[] m_writeBuffer;
	/**
	 * Separate locks let one thread read while another writes; each lock guards only its own
	 * buffer.
	 */
	protected final Object m_readBufferLock = new Object();
	protected final Object mWriteBufferLock = new Object();

	/**
	 * Only records the names; nothing is opened until open is called.
	 */
	public SerialPortDriver(String driverName, String devicePath) {
		m_driverName = driverName;
		m_devicePath = devicePath;
	}

	@Override
	public UsbSerialDriver getDriver() {
		return null;
	}

	@Override
	public int getPortNumber() {
		return 0;
	}

	@Override
	public String getSerial() {
		return null;
	}

	@Override
	public void open(UsbDeviceConnection connection) throws IOException {

		File dev = new File(m_devicePath);

		Process su;
		// The su process starts on every open, and ends at once when no permission change is needed.
		su = Runtime.getRuntime().exec("/system/xbin/su");
		// If the node already allows both read and write, su is destroyed without being used.
		// Otherwise su is sent chmod 666 (read and write for all) followed by exit, and waitFor
		// blocks until it ends.
		if (!(dev.canRead() && dev.canWrite())) {
			try {
				String cmd = "chmod 666 " + m_devicePath + "\n" + "exit\n";
				su.getOutputStream().write(cmd.getBytes());
				// The file is checked again after su exits, so both a non-zero exit and a
				// permission change that did not take effect count as failure.
				if ((su.waitFor() != 0) || !dev.canRead() || !dev.canWrite()) {
					throw new SecurityException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new SecurityException();
			}
		} else {
			su.destroy();
		}

		// The caller treats a null descriptor as failure and throws IOException; in that case no
		// streams or buffers are created.
		m_fd = openSerialDevice(m_devicePath, BAUD_RATE, FLAGS);
		if (m_fd == null) {
			Log.e(TAG, "can not open serial device");
			throw new IOException();
		}
		// Both streams share the one descriptor.
		m_fileInputStream = new FileInputStream(m_fd);
		m_fileOutputStream = new FileOutputStream(m_fd);
		m_readBuffer = new byte[DEFAULT_READ_BUFFER_SIZE];
		m_writeBuffer = new byte[DEFAULT_WRITE_BUFFER_SIZE];
	}

	@Override
	public void close() throws IOException {
		closeSerialDevice();
	}

	/**
	 * Blocks in the stream read and fills at most min(dest.length, 16384) bytes of the staging
	 * buffer, then copies them to the start of dest. For example, a 32-byte dest with 10 bytes
	 * available returns 10. An end-of-stream result of -1 is returned without copying, and 0 is
	 * returned if the port was never opened.
	 */
	@Override
	public int read(byte[] dest, int timeoutMillis) throws IOException {
		synchronized (m_readBufferLock) {
			int numBytesRead = 0;
			if (m_fileInputStream != null) {
				numBytesRead = m_fileInputStream.read(m_readBuffer, 0, Math.min(dest.length, m_readBuffer.length));

				if (numBytesRead > 0) {
					System.arraycopy(m_readBuffer, 0, dest, 0, numBytesRead);
				}
			}
			return numBytesRead;
		}
	}

	/**
	 * Sends src in chunks of at most 16384 bytes. The first chunk goes straight from src, and
	 * later chunks are copied into m_writeBuffer first. For 40000 bytes the chunks are 16384,
	 * 16384 and 7232, and the method returns 40000. The lock is taken once per chunk, so writes
	 * from two threads can interleave between chunks.
	 */
	@Override
	public int write(byte[] src, int timeoutMillis) throws IOException {
		int offset = 0;
		Log.d(TAG, "Writing command:" + new String(src));
		// Needs open to have run first, since the output stream and m_writeBuffer are created
		// there. An empty src skips the loop, flushes, and returns 0.
		while (offset < src.length) {
			final int writeLength;
			synchronized (mWriteBufferLock) {
				writeLength = Math.min(src.length - offset, m_writeBuffer.length);
				final byte[] writeBuffer;
				if (offset == 0) {
					writeBuffer = src;
				} else {
					System.arraycopy(src, offset, m_writeBuffer, 0, writeLength);
					writeBuffer = m_writeBuffer;
				}
				Log.d(TAG, "Writing command in while:" + new String(writeBuffer, 0, writeLength));
				m_fileOutputStream.write(writeBuffer, 0, writeLength);
				offset += writeLength;
			}
		}
		m_fileOutputStream.flush();
		return offset;
	}

	/**
	 * Implemented in native code. It receives the path, the baud rate and the flags, and open
	 * treats a null result as failure.
	 */
	private native static FileDescriptor openSerialDevice(String path, int baudRate, int flags);

	public native void closeSerialDevice();

	/**
	 * Line parameters are not applied here; the port keeps the fixed rate and flags passed to the
	 * native open.
	 */
	@Override
	public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
	}

	@Override
	public boolean getCD() throws IOException {
		return false;
	}

	@Override
	public boolean getCTS() throws IOException {
		return false;
	}

	@Override
	public boolean getDSR() throws IOException {
		return false;
	}

	@Override
	public boolean getDTR() throws IOException {
		return false;
	}

	@Override
	public void setDTR(boolean value) throws IOException {
	}

	@Override
	public boolean getRI() throws IOException {
		return false;
	}

	@Override
	public boolean getRTS() throws IOException {
		return false;
	}

	@Override
	public void setRTS(boolean value) throws IOException {
	}

	@Override
	public boolean purgeHwBuffers(boolean flushRX, boolean flushTX) throws IOException {
		return false;
	}

	/**
	 * Returns the value given to the constructor, as getDevPath does for the path.
	 */
	@Override
	public String getDriverName() {
		return m_driverName;
	}
	
	@Override
	public String getDevPath() {
		return m_devicePath;
	}
}
