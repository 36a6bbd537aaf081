/*
 * Single process-wide observable that rebroadcasts each NotificationInfo to its registered
 * observers; DeviceCommunicatorMgmt.setDialerObserver hands it to the native communicator.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication;

import java.util.Observable;

public class DialerObservable extends Observable {
  private static DialerObservable m_dialerObservable = null;

  private DialerObservable() {
  }

  public static synchronized DialerObservable getInstance() {
    if (DialerObservable.m_dialerObservable == null) {
    	DialerObservable.m_dialerObservable = new DialerObservable();
    }

    return DialerObservable.m_dialerObservable;
  }

  public void handleNotification(NotificationInfo notification) {
	  // java.util.Observable only notifies after setChanged, so without this call every
	  // notification would be dropped.
	  setChanged();
	  notifyObservers(notification);
  }
}
