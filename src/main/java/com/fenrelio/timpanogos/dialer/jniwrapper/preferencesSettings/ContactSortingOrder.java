/*
 * Choices of key for sorting contacts: first name, last name or company.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings;

public enum ContactSortingOrder {

	FIRST_NAME,
	LAST_NAME,
	COMPANY
	
}
