// Stand-in for the read half of usb-serial-for-android's SerialInputOutputManager, as this app splits it:
// a loop that reads the port and hands each chunk to the listener until it is stopped or a read fails.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

public class SerialInputManager implements Runnable {

	private static final int BUFFER_SIZE = 4096;

	private final UsbSerialPort m_port;
	private final Listener m_listener;
	private volatile boolean m_running = true;

	public interface Listener {
		void onNewData(byte[] data);

		void onRunError(Exception e);
	}

	public SerialInputManager(UsbSerialPort port, Listener listener) {
		m_port = port;
		m_listener = listener;
	}

	/** The read in progress ends when the port is closed; its error is then not reported. */
	public void stop() {
		m_running = false;
	}

	@Override
	public void run() {
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			while (m_running) {
				int length = m_port.read(buffer, 0);
				if (length < 0) {
					throw new IOException("Serial read failed");
				}
				if (length > 0 && m_running) {
					m_listener.onNewData(Arrays.copyOf(buffer, length));
				}
			}
		} catch (Exception e) {
			if (m_running) {
				m_listener.onRunError(e);
			}
		}
	}
}
