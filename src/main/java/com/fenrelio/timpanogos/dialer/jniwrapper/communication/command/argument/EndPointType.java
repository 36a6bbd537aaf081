/*
 * Lists end point kinds with an int value each; OUTPUT gives none.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.communication.command.argument;

public enum EndPointType {
    UA(20),
    TELCO_RX(3),
    OUTPUT,
    ;

    /**
     * Stays 0 for OUTPUT, which uses the no-argument constructor.
     */
    private int m_value = 0;

    private EndPointType() {
    }

    private EndPointType(int value) {
        m_value = value;
    }

    public int getValue() {
        return m_value;
    }
}
