package com.fenrelio.timpanogos.dialer.ui.component;

import android.os.Bundle;

/**
 * This class represents the jar object presenting all data need to store for the forwarding feature
 */

public interface ICallForwardingJar {
    /**
     * Returns the forwarding data held by this jar.
     */
    Bundle getCallForwardingData();
    /**
     * Replaces the forwarding data held by this jar.
     */
    void setCallForwardingData(Bundle data);
}
