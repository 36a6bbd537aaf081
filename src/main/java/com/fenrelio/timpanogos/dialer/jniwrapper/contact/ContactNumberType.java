/*
 * Phone number categories, each holding a fixed integer code from 1 to 7 in declaration order,
 * read through getValue.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.contact;

public enum ContactNumberType {

    Home(1), Work(2), Mobile(3), Main(4), Office(5), Pager(6), Other(7);
    private int m_value;
    private ContactNumberType(int value) {
        m_value = value;
    }

    public int getValue() {
        return m_value;
    }
}
