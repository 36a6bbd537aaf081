/*
 * Names the two ways a profile can connect, each with a fixed integer code.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings;

public enum ConnectionType {

    Telnet (1),
    Serial (2);

    private int m_value;


    ConnectionType( int value )
    {
        m_value = value;
    }


    /**
     * Returns the numeric code; parcels carry the constant name instead.
     */
    public int getValue() { return m_value; }
}
