package com.fenrelio.timpanogos.dialer.jniwrapper.connectionSettings;

/**
 * Names the two kinds of phone a profile can use, each with a fixed integer code.
 */
public enum PhoneType {
    Voip (1),
    Telco (2);

    private int m_value;

    PhoneType( int value ) {
        m_value = value;
    }

    public int getValue() { return m_value; }
}
