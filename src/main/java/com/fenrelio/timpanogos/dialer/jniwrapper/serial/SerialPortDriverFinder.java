/*
 * Builds SerialPortDriver objects by matching the serial drivers listed in /proc/tty/drivers
 * against device nodes found in /dev. The list of nodes is scanned once and cached in m_devPaths.
 * Each call to getAllSerialDevices re-reads the driver table and creates new driver objects. When
 * the controller-device check is true, only /dev/ttyS0 is kept as a candidate node.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.serial;

import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.ClearOneControllerUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

public class SerialPortDriverFinder {
	String TAG = "SerialPortDriverFinder";
	List<String> m_devPaths = null;
	private static String CONTROL_SERIAL = "/dev/ttyS0";
	
	private static SerialPortDriverFinder m_serialPortDriverFinder = null;

	public static synchronized SerialPortDriverFinder getInstance() {
		if (m_serialPortDriverFinder == null) {
			m_serialPortDriverFinder = new SerialPortDriverFinder();
		}
		return m_serialPortDriverFinder;
	}

	private SerialPortDriverFinder() {

	}

	/**
	 * Read errors are logged, and the drivers found up to that point are returned; if the driver
	 * table cannot be opened, the result is empty.
	 */
	public List<SerialPortDriver> getAllSerialDevices() {
		List<SerialPortDriver> serialPortDrivers = new ArrayList<SerialPortDriver>();
		LineNumberReader r = null;
		List<String> allDevs = getAllDevs();
		try {
			r = new LineNumberReader(new FileReader("/proc/tty/drivers"));
			String l;
			try {
				while ((l = r.readLine()) != null) {
					// Since driver name may contain spaces, we do not extract
					// driver name with split()
					String drivername = l.substring(0, 21).trim();
					// Fields are split on runs of spaces and counted from the end, so a name
					// containing spaces does not shift them. A line such as "serial /dev/ttyS 4
					// 64-111 serial" gives five fields, the last of which is serial, and
					// w[length-4] is /dev/ttyS. Both /dev/ttyS0 and /dev/ttyS1 then match by
					// prefix.
					String[] w = l.split(" +");
					if ((w.length >= 5) && (w[w.length - 1].equals("serial"))) {
						Log.d(TAG, "Found new driver " + drivername + " on " + w[w.length - 4]);
						for (String dev : allDevs) {
							if (dev.startsWith(w[w.length - 4]))
								serialPortDrivers.add(new SerialPortDriver(drivername, dev));
						}
					}
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (IOException e) {
			Log.e(TAG, "Open /proc/tty/drivers error: " + e.getMessage());
		}
		finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					// Best effort, no need to handle.
				}
			}
		}
		return serialPortDrivers;
	}

	/**
	 * Lists /dev only on the first call and reuses that list afterwards, so nodes created later
	 * are not seen. If /dev cannot be listed, the cached list stays empty.
	 */
	private List<String> getAllDevs() {
		if (m_devPaths == null) {
			m_devPaths = new ArrayList<String>();
			File dev = new File("/dev");
			File[] files = dev.listFiles();
			if (files != null)
				for (int i = 0; i < files.length; i++) {
					if (filterSerialDevice(files[i].getAbsolutePath())) {
						m_devPaths.add(files[i].getAbsolutePath());
					}
				}

			return m_devPaths;
		} else {
			return m_devPaths;
		}
	}

	/**
	 * Accepts any path unless the controller-device check is true; in that case only /dev/ttyS0
	 * matches, with case ignored.
	 */
	private boolean filterSerialDevice(String dev) {
		if (!ClearOneControllerUtils.isControllerDevice()) {
			return true;
		}
		
		if (CONTROL_SERIAL.equalsIgnoreCase(dev)) {
			return true;
		} else {
			return false;
		}
	}
}
