// Stand-in for usb-serial-for-android's CDC driver: one port on the device's CDC data interface, read and
// written by bulk transfer.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

class CdcSerialDriver implements UsbSerialDriver {

	private final UsbDevice m_device;
	private final UsbSerialPort m_port = new CdcSerialPort();

	CdcSerialDriver(UsbDevice device) {
		m_device = device;
	}

	/** The first CDC data interface of the device, or null. */
	static UsbInterface findDataInterface(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface usbInterface = device.getInterface(i);
			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
				return usbInterface;
			}
		}
		return null;
	}

	@Override
	public UsbDevice getDevice() {
		return m_device;
	}

	@Override
	public List<UsbSerialPort> getPorts() {
		return Collections.singletonList(m_port);
	}

	private class CdcSerialPort implements UsbSerialPort {

		private UsbDeviceConnection m_connection;
		private UsbInterface m_dataInterface;
		private UsbEndpoint m_readEndpoint;
		private UsbEndpoint m_writeEndpoint;

		@Override
		public UsbSerialDriver getDriver() {
			return CdcSerialDriver.this;
		}

		@Override
		public int getPortNumber() {
			return 0;
		}

		@Override
		public String getSerial() {
			return m_connection.getSerial();
		}

		@Override
		public void open(UsbDeviceConnection connection) throws IOException {
			m_connection = connection;
			m_dataInterface = findDataInterface(m_device);
			// Only the data interface is claimed here; the library's CDC ACM driver also claims
			// the control interface.
			if (!connection.claimInterface(m_dataInterface, true)) {
				throw new IOException("Could not claim data interface");
			}
			for (int i = 0; i < m_dataInterface.getEndpointCount(); i++) {
				UsbEndpoint endpoint = m_dataInterface.getEndpoint(i);
				if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
						m_readEndpoint = endpoint;
					} else {
						m_writeEndpoint = endpoint;
					}
				}
			}
		}

		@Override
		public void close() throws IOException {
			if (m_connection == null) {
				throw new IOException("Already closed");
			}
			m_connection.releaseInterface(m_dataInterface);
			m_connection.close();
			m_connection = null;
		}

		@Override
		public int read(byte[] dest, int timeoutMillis) throws IOException {
			UsbDeviceConnection connection = m_connection;
			if (connection == null) {
				throw new IOException("Port not open");
			}
			return connection.bulkTransfer(m_readEndpoint, dest, dest.length, timeoutMillis);
		}

		@Override
		public int write(byte[] src, int timeoutMillis) throws IOException {
			int offset = 0;
			while (offset < src.length) {
				int written = m_connection.bulkTransfer(m_writeEndpoint, src, offset, src.length - offset, timeoutMillis);
				if (written <= 0) {
					throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
				}
				offset += written;
			}
			return offset;
		}

		/** A CDC data interface carries no line settings. */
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

		/**
		 * Always false in this stub, while the library's CDC ACM driver returns the DTR state last
		 * set.
		 */
		@Override
		public boolean getDTR() throws IOException {
			return false;
		}

		/**
		 * setDTR ignores its value in this stub, whereas the library's CDC ACM driver sends the
		 * new DTR state to the device in a control request.
		 */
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

		@Override
		public String getDriverName() {
			return "CDC Serial";
		}

		@Override
		public String getDevPath() {
			return m_device.getDeviceName();
		}
	}
}
