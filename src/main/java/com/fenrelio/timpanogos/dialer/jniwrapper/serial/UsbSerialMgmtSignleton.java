/*
 * Manages one serial connection at a time for the single shared instance returned by getInstance,
 * over either a USB serial driver or a device-path port. refreshDeviceList fills the port list in
 * the background. A caller then passes a chosen port to openSerialPort, which closes any current
 * port, opens the new one and starts input and output managers on the thread pool. Incoming bytes
 * are buffered and split on "=>" into responses for DeviceCommunicatorMgmt, which is also told of
 * each connection state change. setUsbManager must be called before USB ports can be probed or
 * opened.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.serial;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DeviceCommunicatorMgmt;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputManager;
import com.hoho.android.usbserial.util.SerialOutputManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbSerialMgmtSignleton
{
  private static final String TAG = UsbSerialMgmtSignleton.class.getSimpleName();
  
  private static UsbSerialMgmtSignleton m_usbSerialMgmt = null;
  
  /**
   * Lock taken by openSerialPort and closeSerialPort. Java monitors are reentrant, so the close
   * that openSerialPort calls while holding this lock does not deadlock.
   */
  private final Object m_synObject = new Object();
  
  private UsbManager m_usbManager = null;
  
  /**
   * Replaced on the UI thread by refreshDeviceList's onPostExecute and returned as the same object
   * by getUsbSerialPorts.
   */
  private List< UsbSerialPort > m_usbSerialPorts = new ArrayList< UsbSerialPort >();
  
  /**
   * The current port, or null when closed. openSerialPort sets it before opening, so a failed open
   * can still be closed by closeSerialPort.
   */
  private  UsbSerialPort m_serialPort = null;
  
  private SerialInputManager m_serialInputManager;
  
  /**
   * Non-null only between startIoManager and stopIoManager; sendCommand treats a non-null output
   * manager as the sign that a port is open.
   */
  private SerialOutputManager m_serialOutManager;
  
  private static final int  BAUD_RATE  = 57600;
  
  /** Data bits constant.  */
  private static final int DATA_BITS = 8;

  /**
   * Each successful open submits two tasks here, the input manager and the output manager.
   */
  private final ExecutorService m_executor = Executors.newFixedThreadPool(6);
  
  /**
   * Received text not yet ended by "=>", kept across reads so a response split over several reads
   * is joined.
   */
  private StringBuilder m_responseBuffer = new StringBuilder();
  
  public static synchronized UsbSerialMgmtSignleton getInstance()
  {
    if (m_usbSerialMgmt == null)
    {
      m_usbSerialMgmt = new UsbSerialMgmtSignleton();
    }
    
    return m_usbSerialMgmt;
  }
  
  private UsbSerialMgmtSignleton()
  {
    super();
  }
  
  public void setUsbManager(UsbManager usbManager)
  {
    m_usbManager = usbManager;
  }
  
  public void sendCommand(String cmd)
  {
    // Drops the command when no port is open or the command is empty; cmd must not be null.
    if (m_serialOutManager != null && !cmd.isEmpty())
    {
      Log.d(TAG, "sendCommand: " + cmd);
      m_serialOutManager.writeAsync(cmd.getBytes());
    }
  }
  
  private String dumpString(byte[] data)
  {
    // Decodes with the platform default charset. A multi-byte character split across two reads may
    // decode wrongly.
    return new String(data, 0, data.length);
  }
  
  private void updateReceivedData(byte[] data)
  {
    String message = dumpString(data);

    m_responseBuffer.append(message);
    Log.d(TAG, "Serial received: " + m_responseBuffer.toString());

    // For example, the buffer "OK=>ID 5=>par" yields "OK" and "ID 5", and "par" waits for the next
    // read to complete it.
    int index = m_responseBuffer.indexOf("=>");

    while (index > -1)
    {
      String response = m_responseBuffer.substring(0, index).trim();
      // The +2 removes the "=>" marker along with the response.
      m_responseBuffer.delete(0, index + 2);

      index = m_responseBuffer.indexOf("=>");
      
      // Skips blank pieces such as the one in "=>=>". The index has already moved on, so the loop
      // still ends.
      if(response.isEmpty())
      {
        continue;
      }
      Log.d(TAG, "Pass message to DeviceCommunicator: " + response);
      
      DeviceCommunicatorMgmt.getInstance().serialReceivedData(response);
    }
  }
  
  private final SerialInputManager.Listener m_listener = new SerialInputManager.Listener()
  {
    @Override
    public void onRunError(Exception e)
    {
      Log.d(TAG, "Runner stopped.");
      // A stopped reader closes the port and also tells DeviceCommunicatorMgmt the connection is
      // gone.
      closeSerialPortFromInternal();
    }

    @Override
    public void onNewData(final byte[] data)
    {
      updateReceivedData(data);
    }
  };
  
  public  void refreshDeviceList()
  {
    // Probing runs on a background thread; the list is only swapped on the UI thread in
    // onPostExecute.
    new AsyncTask< Void, Void, List< UsbSerialPort > >()
    {
      @Override
      protected List< UsbSerialPort > doInBackground(Void... params)
      {
        Log.d(TAG, "Refreshing device list ...");

        List< UsbSerialPort > result = new ArrayList< UsbSerialPort >();

        // With no UsbManager set, USB probing is skipped but device-path ports are still added
        // below.
        if (m_usbManager != null)
        {
          final List< UsbSerialDriver > drivers = UsbSerialProber.getDefaultProber().findAllDrivers(m_usbManager);

          for (final UsbSerialDriver driver : drivers)
          {
            final List< UsbSerialPort > ports = driver.getPorts();
            Log.d(TAG, String.format("+ %s: %s port%s", driver, Integer.valueOf(ports.size()), ports.size() == 1 ? "" : "s"));
            result.addAll(ports);
          }
        }

        return result;
      }

      @Override
      protected void onPostExecute(List< UsbSerialPort > result)
      {
        m_usbSerialPorts.clear();
        m_usbSerialPorts.addAll(result);
        
        // Device-path ports from SerialPortDriverFinder come after the USB ports.
        m_usbSerialPorts.addAll(SerialPortDriverFinder.getInstance().getAllSerialDevices());
        
        Log.d(TAG, "Done refreshing, " + m_usbSerialPorts.size() + " entries found.");
      }
    }.execute((Void) null);
  }
  
  private boolean openUsbSerialPort(UsbSerialPort usbSerialPort)
  {
    m_serialPort = usbSerialPort;
    // Needs m_usbManager to be set; a null connection usually means the app has no permission for
    // the device.
    UsbDeviceConnection connection = m_usbManager.openDevice(m_serialPort.getDriver().getDevice());

    if (connection != null)
    {
      try
      {
        m_serialPort.open(connection);
        // 57600 baud, 8 data bits, 1 stop bit, no parity.
        m_serialPort.setParameters(BAUD_RATE, DATA_BITS, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

        DeviceCommunicatorMgmt.getInstance().serialOpenConnectionState(SerialState.CONNECTED, "");
        return true;
      }
      catch (IOException e)
      {
        Log.e(TAG, "Error setting up device: " + e.getMessage(), e);
        DeviceCommunicatorMgmt.getInstance().serialOpenConnectionState(SerialState.ERROR, "Error opening device: " + e.getMessage());
        
        closeSerialPortFromInternal();
      }
    }
    else
    {
      DeviceCommunicatorMgmt.getInstance().serialOpenConnectionState(SerialState.ERROR, "Opening device failed");
      closeSerialPortFromInternal();
    }
    
    return false;
  }
  
  private boolean openSerialDev(UsbSerialPort usbSerialPort)
  {
    try
    {
      // Device-path ports open without a UsbDeviceConnection, so null is passed.
      usbSerialPort.open(null);
      m_serialPort = usbSerialPort;
      DeviceCommunicatorMgmt.getInstance().serialOpenConnectionState(SerialState.CONNECTED, "");
      return true;
    }
    catch (IOException e)
    {
      Log.e(TAG, "Can not open dev: " + usbSerialPort.getDevPath() + " : " + e.getMessage(), e);
      DeviceCommunicatorMgmt.getInstance().serialOpenConnectionState(SerialState.ERROR, "Error opening device: " + e.getMessage());
      
      closeSerialPortFromInternal();
    }
    catch(SecurityException ex)
    {
      Log.e(TAG, "Don't have permission to open dev: " + usbSerialPort.getDevPath() + " : " + ex.getMessage(), ex);
      DeviceCommunicatorMgmt.getInstance().serialOpenConnectionState(SerialState.ERROR, "Don't have permission to open dev: " + ex.getMessage());
      
      closeSerialPortFromInternal();
    }
    return false;
  }
  
  public void openSerialPort(UsbSerialPort usbSerialPort)
  {
    synchronized (m_synObject)
    {
      if (m_serialPort != null)
      {
        // The internal close also sends serialClose to DeviceCommunicatorMgmt before the new state
        // is reported.
        closeSerialPortFromInternal();
      }

      if (usbSerialPort != null)
      {
        DeviceCommunicatorMgmt.getInstance().serialOpenConnectionState(SerialState.CONNECTING, "Opening device...");
        
        m_serialPort = usbSerialPort;
        boolean opened = false;
        
        // SerialPortDriver instances open by device path; every other port goes through
        // UsbManager.
        if(!(usbSerialPort instanceof SerialPortDriver))
        {
          opened = openUsbSerialPort(usbSerialPort);
        }else
        {
          opened = openSerialDev(usbSerialPort);
        }
        
        if (opened)
        {
          Log.d(TAG, "Open Serial device: " + m_serialPort.getClass().getSimpleName());
          // IO managers start only after a successful open. On failure, the open helpers have
          // already closed the port.
          onDeviceStateChange();
        }
      }
      else
      {
        Log.d(TAG, "Serial device null");
      }
    }
  }
  
  public void closeSerialPort()
  {
    synchronized (m_synObject)
    {
      // Managers are stopped first so they stop reading from the port before it closes.
      stopIoManager();

      if (m_serialPort != null)
      {
        try
        {
          // Close errors are ignored and the port is cleared anyway.
          m_serialPort.close();
        }
        catch (IOException e)
        {
          // nothing to do
        }
        
        Log.d(TAG, "Close Serial device");
        m_serialPort = null;
      }
    }
  }

  /**
   * Unlike closeSerialPort, this also notifies DeviceCommunicatorMgmt, so it is used on errors and
   * on replacing a port.
   */
  public void closeSerialPortFromInternal()
  {
    closeSerialPort();
    
    DeviceCommunicatorMgmt.getInstance().serialClose();
  }
  
  private void onDeviceStateChange()
  {
    // Stopping first keeps an old pair of managers from running beside the new pair.
    stopIoManager();
    startIoManager();
  }

  private void stopIoManager()
  {
    if (m_serialInputManager != null)
    {
      Log.i(TAG, "Stopping input manager ..");

      m_serialInputManager.stop();
      m_serialInputManager = null;
    }
    if (m_serialOutManager != null)
    {
      Log.i(TAG, "Stopping output manager ..");
      m_serialOutManager.stop();
      m_serialOutManager = null;
    }

  }
  
  private void startIoManager()
  {
    if (m_serialPort != null)
    {
      Log.i(TAG, "Starting io manager ..");
      // Both managers report through m_listener, so an error in either one closes the port.
      m_serialInputManager = new SerialInputManager(m_serialPort, m_listener);
      m_serialOutManager = new SerialOutputManager(m_serialPort, m_listener);
      
      m_executor.submit(m_serialInputManager);
      m_executor.submit(m_serialOutManager);
    }
  }
  
  public List< UsbSerialPort > getUsbSerialPorts()
  {
    // Returns the same list object, which is empty or stale until a refresh completes.
    return m_usbSerialPorts;
  }
}
