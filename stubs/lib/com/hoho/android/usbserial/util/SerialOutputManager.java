// Stand-in for the write half of usb-serial-for-android's SerialInputOutputManager, as this app splits
// it: writes what writeAsync queues, in order, until it is stopped or a write fails.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.concurrent.LinkedBlockingQueue;

public class SerialOutputManager implements Runnable {

	private static final int WRITE_TIMEOUT_MILLIS = 1000;
	/** Queued by stop to wake the loop. */
	private static final byte[] STOP = new byte[0];

	private final UsbSerialPort m_port;
	private final SerialInputManager.Listener m_listener;
	private final LinkedBlockingQueue<byte[]> m_queue = new LinkedBlockingQueue<byte[]>();
	private volatile boolean m_running = true;

	public SerialOutputManager(UsbSerialPort port, SerialInputManager.Listener listener) {
		m_port = port;
		m_listener = listener;
	}

	public void writeAsync(byte[] data) {
		m_queue.add(data);
	}

	public void stop() {
		m_running = false;
		m_queue.add(STOP);
	}

	@Override
	public void run() {
		try {
			while (m_running) {
				byte[] data = m_queue.take();
				if (m_running) {
					m_port.write(data, WRITE_TIMEOUT_MILLIS);
				}
			}
		} catch (Exception e) {
			if (m_running) {
				m_listener.onRunError(e);
			}
		}
	}
}
