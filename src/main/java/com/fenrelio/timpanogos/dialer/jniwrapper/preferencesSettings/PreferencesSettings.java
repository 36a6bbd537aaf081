/*
 * Holds the user's preference values as a plain mutable object that PreferencesSettingsManager
 * hands to and receives from the JNI preferences manager. The no-argument constructor fills in
 * defaults, and the other takes every value except the id and the screen-saver flag. No setter
 * checks or transforms its argument, so values, including null, are stored as given.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DoNotDisturbState;

public class PreferencesSettings {
	
	/**
	 * Record id, 0 until setId is called; neither constructor assigns it.
	 */
	private int m_id = 0;
	
	private boolean m_sharesPhoneBook;
	private boolean m_expandsPhoneBookEntries;
	private boolean m_automaticallyManagesFavorites;
	/**
	 * Count of frequently used numbers; there is no range check, so zero or negative values are
	 * stored as given.
	 */
	private int m_mostFrequentlyUsedNumbers;
	/**
	 * Date and time formats are kept as text; nothing in this class parses or validates them.
	 */
	private String m_dateFormat;
	private String m_timeFormat;
	private String m_defaultHomeScreen;
	/**
	 * Do-not-disturb mode, taken from the communication package's DoNotDisturbState; CALL_MUTE in
	 * the default constructor.
	 */
	private DoNotDisturbState m_doNotDisturbMode;
	private ContactSortingOrder m_phoneBookSortingOrder;
	private ContactSortingOrder m_favoriteSortingOrder;
	/**
	 * Starts false in both constructors, because the full constructor does not take it; only
	 * setDisableScreenSaved changes it.
	 */
	private boolean m_isDisableScreenSaved = false;
        
	/**
	 * Defaults: all three flags off, five frequent numbers, the Favorites home screen, CALL_MUTE
	 * mode, and first-name sorting for both the phone book and favorites.
	 */
	public PreferencesSettings()
	{
		m_sharesPhoneBook = false;
		m_expandsPhoneBookEntries = false;
		m_automaticallyManagesFavorites = false;
		m_mostFrequentlyUsedNumbers = 5;
		m_dateFormat = "Day, Month Date, Year";
		m_timeFormat = "HH:MM AM/PM";
		m_defaultHomeScreen = "Favorites";
		m_doNotDisturbMode = DoNotDisturbState.CALL_MUTE;
		m_phoneBookSortingOrder = ContactSortingOrder.FIRST_NAME;
		m_favoriteSortingOrder = ContactSortingOrder.FIRST_NAME;
	}
	
	/**
	 * Copies each argument into its field; the id and the screen-saver flag keep their initial
	 * values of 0 and false.
	 */
	public PreferencesSettings(boolean sharesPhoneBook, boolean expandsPhoneBookEntries, boolean automaticallyManagesFavorites,
							   int mostFrequentlyUsedNumbers, String dateFormat, String timeFormat, String defaultHomeScreen,
							   DoNotDisturbState doNotDisturbMode, ContactSortingOrder phoneBookSortingOrder, 
							   ContactSortingOrder favoriteSortingOrder)
	{
		m_sharesPhoneBook = sharesPhoneBook;
		m_expandsPhoneBookEntries = expandsPhoneBookEntries;
		m_automaticallyManagesFavorites = automaticallyManagesFavorites;
		m_mostFrequentlyUsedNumbers = mostFrequentlyUsedNumbers;
		m_dateFormat = dateFormat;
		m_timeFormat = timeFormat;
		m_defaultHomeScreen = defaultHomeScreen;
		m_doNotDisturbMode = doNotDisturbMode;
		m_phoneBookSortingOrder = phoneBookSortingOrder;
		m_favoriteSortingOrder = favoriteSortingOrder;
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		this.m_id = id;
	}
	
	public boolean sharesPhoneBook() {
		return m_sharesPhoneBook;
	}

	public void setSharesPhoneBook(boolean sharesPhoneBook) {
		this.m_sharesPhoneBook = sharesPhoneBook;
	}

	public boolean expandsPhoneBookEntries() {
		return m_expandsPhoneBookEntries;
	}

	public void setExpandsPhoneBookEntries(boolean expandsPhoneBookEntries) {
		this.m_expandsPhoneBookEntries = expandsPhoneBookEntries;
	}

	public boolean automaticallyManagesFavorites() {
		return m_automaticallyManagesFavorites;
	}

	public void setAutomaticallyManagesFavorites(boolean automaticallyManagesFavorites) {
		this.m_automaticallyManagesFavorites = automaticallyManagesFavorites;
	}

	public int getMostFrequentlyUsedNumbers() {
		return m_mostFrequentlyUsedNumbers;
	}

	public void setMostFrequentlyUsedNumbers(int mostFrequentlyUsedNumbers) {
		this.m_mostFrequentlyUsedNumbers = mostFrequentlyUsedNumbers;
	}

	public String getDateFormat() {
		return m_dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.m_dateFormat = dateFormat;
	}

	public String getTimeFormat() {
		return m_timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.m_timeFormat = timeFormat;
	}

	public String getDefaultHomeScreen() {
		return m_defaultHomeScreen;
	}

	public void setDefaultHomeScreen(String defaultHomeScreen) {
		this.m_defaultHomeScreen = defaultHomeScreen;
	}

	public DoNotDisturbState getDoNotDisturbMode() {
		return m_doNotDisturbMode;
	}

	public void setDoNotDisturbMode(DoNotDisturbState mode) {
		this.m_doNotDisturbMode = mode;
	}

	public ContactSortingOrder getPhoneBookSortingOrder() {
		return m_phoneBookSortingOrder;
	}

	public void setPhoneBookSortingOrder(ContactSortingOrder phoneBookSortingOrder) {
		this.m_phoneBookSortingOrder = phoneBookSortingOrder;
	}

	public ContactSortingOrder getFavoriteSortingOrder() {
		return m_favoriteSortingOrder;
	}

	public void setFavoriteSortingOrder(ContactSortingOrder favoriteSortingOrder) {
		this.m_favoriteSortingOrder = favoriteSortingOrder;
	}

        /**
         * Returns the value last passed to setDisableScreenSaved, or false if it was never called.
         */
        public boolean isDisableScreenSaved() {
            return m_isDisableScreenSaved;
        }
        
        public void setDisableScreenSaved(boolean isChecked) {
            this.m_isDisableScreenSaved = isChecked;
        }
}
