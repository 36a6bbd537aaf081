/*
 * Sort keys that ContactManager maps to its JNI contact and favourite queries.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.contact;

public enum SortBy {
    FIRST_NAME, LAST_NAME, COMPANY, CALL_FREQ
}
