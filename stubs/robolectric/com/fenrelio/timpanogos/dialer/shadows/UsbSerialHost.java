// Stand-in for the Android host's USB side: attaches a USB serial (CDC data) device to the app's
// UsbManager, and as the shadow of UsbDeviceConnection carries each opened connection's bulk transfers
// to and from one session of a DeviceStandIn.
package com.fenrelio.timpanogos.dialer.shadows;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.fenrelio.timpanogos.dialer.device.DeviceStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(UsbDeviceConnection.class)
public class UsbSerialHost {

    public static final String DEVICE_NAME = "/dev/bus/usb/001/002";

    private static UsbDevice s_device;
    private static DeviceStandIn s_deviceStandIn;
    private static final List<UsbSerialHost> s_sessions = new CopyOnWriteArrayList<>();

    /** What the app writes to the device session, and what the session writes back. */
    private Pipe m_toDevice;
    private Pipe m_fromDevice;
    private OutputStream m_sent;
    private InputStream m_received;

    /**
     * Attaches the device, with permission granted, to the app's UsbManager; each connection the app
     * opens to it is one session of the given device stand-in.
     */
    public static void attach(DeviceStandIn deviceStandIn) {
        UsbInterface data = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {
            new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            new UsbEndpoint(UsbConstants.USB_DIR_OUT | 2, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[] {data});
        s_device = new UsbDevice.Builder(DEVICE_NAME, 0x1234, 0x5678, UsbConstants.USB_CLASS_COMM, 0, 0, null,
            "Serial device stand-in", "1.00", new UsbConfiguration[] {configuration}, "1", false, false, false,
            false, false).build(new IUsbSerialReader.Default());
        s_deviceStandIn = deviceStandIn;
        s_sessions.clear();
        Shadows.shadowOf(usbManager()).addOrUpdateUsbDevice(s_device, true);
    }

    /** Unplugs the device: it leaves the UsbManager and its open connections fail. */
    public static void detach() {
        Shadows.shadowOf(usbManager()).removeUsbDevice(s_device);
        s_device = null;
        for (UsbSerialHost session : s_sessions) {
            session.end();
        }
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** Starts the device session; fails once the device is detached. */
    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) throws IOException {
        if (s_device == null) {
            return false;
        }
        m_toDevice = Pipe.open();
        m_fromDevice = Pipe.open();
        m_sent = Channels.newOutputStream(m_toDevice.sink());
        m_received = Channels.newInputStream(m_fromDevice.source());
        final DeviceStandIn deviceStandIn = s_deviceStandIn;
        Thread session = new Thread(() -> {
            try {
                deviceStandIn.serve(Channels.newInputStream(m_toDevice.source()),
                    Channels.newOutputStream(m_fromDevice.sink()));
            } catch (IOException e) {
                // the connection closed
            }
            end();
        }, "usb-serial-device");
        session.setDaemon(true);
        session.start();
        s_sessions.add(this);
        return true;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return true;
    }

    /** A read waits for data whatever its timeout (the app's reads wait without one); -1 once ended. */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        try {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return m_received.read(buffer, offset, length);
            }
            m_sent.write(buffer, offset, length);
            return length;
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    @Implementation
    protected void close() {
        if (m_toDevice != null) {
            end();
        }
    }

    /** Ends the session: the device's and the app's reads end. */
    private void end() {
        s_sessions.remove(this);
        for (Channel channel : new Channel[] {m_toDevice.sink(), m_toDevice.source(), m_fromDevice.sink(),
            m_fromDevice.source()}) {
            try {
                channel.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
