/*
 * Binds a settings screen to one shared PreferencesSettings object taken from the
 * PreferencesSettingsManager singleton, and writes that object back after each control change.
 * onViewCreated calls setupActionControlView and then fillDataToView, which reads the current
 * settings, sets each switch, spinner and segment to its stored value, and only then attaches the
 * change listeners. Turning phone-book sharing on requests READ_CONTACTS; if granted,
 * onRequestPermissionsResult copies device contacts into ContactManager, while turning it off
 * removes them. The back button re-saves the three phone-book and favorites switches before
 * leaving, so fillDataToView must have run before any click arrives.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.preference;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.communication.DoNotDisturbState;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumberType;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettingsManager;
import com.fenrelio.timpanogos.dialer.ui.component.Segment;
import com.fenrelio.timpanogos.dialer.ui.fragment.setting.BaseSettingFragment;
import com.fenrelio.timpanogos.dialer.util.PreferenceCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields below stay null until fillDataToView assigns them in onViewCreated, so any
 * method that reads them needs the view to exist.
 */
public class PreferencesSettingFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = PreferencesSettingFragment.class.getSimpleName();
    /**
     * Request code passed to requestPermissions, which lets onRequestPermissionsResult pick out
     * the READ_CONTACTS answer from other results delivered to this fragment.
     */
    private static final int READ_CONTACTS_PERMISSION = 9991;
    /**
     * Preferences Settings object
     */
    private PreferencesSettings m_preferencesSettings;

    private SwitchCompat m_sharePhoneBook;

    private SwitchCompat m_disableScreenSaver;

    private SwitchCompat m_expandPhoneBook;

    private SwitchCompat m_autoManageFavorite;

    /**
     * Spinners whose entries come from fixed lists or string arrays built in fillDataToView; the
     * stored setting picks the starting entry.
     */
    private AppCompatSpinner m_keepMostFrequently;

    private AppCompatSpinner m_dateFormat;

    private AppCompatSpinner m_timeFormat;

    private AppCompatSpinner m_defaultHomeScreen;

    /**
     * Do-not-disturb control that holds an int, which is matched against
     * DoNotDisturbState.getValue() in both directions.
     */
    private Segment m_disturbMode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title comes from a string resource; getResources is called only after
        // super.onAttach, once the fragment is attached.
        setFragmentName(getResources().getString(R.string.preference));
    }

    @Override
    public void setupActionControlView() {
        super.setupActionControlView();
        // The override below also shows the back button and the title, so passing true here brings
        // up the whole sub-toolbar.
        displayActionControlView(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_content_settings_preferences, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The action bar is set up before the fields are filled, but neither step depends on the
        // other's result.
        setupActionControlView();

        fillDataToView(view);
    }

    @Override
    public void onClick(View view) {
        // Only the back button id is handled; clicks on any other view fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.sub_toolbar_nav_back:
                Log.d(TAG, "onClick >> backBtn clicked");
                // Saving comes before navigating so the switch states are written while this
                // fragment and its views still exist.
                savePreferences();

                goBackFragment();
                break;
        }
    }

    @Override
    public void displayActionControlView(boolean visible) {
        super.displayActionControlView(visible);

        displayNavigateBackButton(visible);
        displayTittleControlView(visible);
    }

    /**
     * Reloads the settings from the manager, copies the phone-book sharing, expand and
     * auto-favorites switches into it, and writes it back. The other controls are not read here
     * because their listeners save them on change. It needs fillDataToView to have assigned the
     * switch fields.
     */
    private void savePreferences() {
        m_preferencesSettings = PreferencesSettingsManager.getInstance().getPreferencesSettings();
        m_preferencesSettings.setSharesPhoneBook(m_sharePhoneBook.isChecked());
        m_preferencesSettings.setExpandsPhoneBookEntries(m_expandPhoneBook.isChecked());
        m_preferencesSettings.setAutomaticallyManagesFavorites(m_autoManageFavorite.isChecked());
        PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);
    }

    private void fillDataToView(View view) {
        // Each control below is set from this snapshot before its listener is attached, so the
        // initial values do not fire any save or permission request.
        m_preferencesSettings = PreferencesSettingsManager.getInstance().getPreferencesSettings();

        m_sharePhoneBook = ((SwitchCompat) view.findViewById(R.id.preference_share_phone_book_enable));
        m_sharePhoneBook.setChecked(m_preferencesSettings.sharesPhoneBook());
        m_sharePhoneBook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new value is saved before acting on it, so the stored setting matches the
                // switch even if the permission is later refused.
                m_preferencesSettings.setSharesPhoneBook(b);
                PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);

                // Branches on the value just stored. True asks for READ_CONTACTS, and the import
                // happens only in onRequestPermissionsResult. False drops the contacts that were
                // imported from the phone.
                if (m_preferencesSettings.sharesPhoneBook()) {
                    String permission_list[] = {Manifest.permission.READ_CONTACTS};
                    // Fragment.requestPermissions sends the result to this fragment's
                    // onRequestPermissionsResult. When the permission is already held, the
                    // callback still reports it as granted, so the import runs again each time the
                    // switch is turned on.
                    requestPermissions(permission_list, READ_CONTACTS_PERMISSION);

                } else {
                    removeContactsFromPhone();
                }

            }
        });

        m_disableScreenSaver = ((SwitchCompat) view.findViewById(R.id.preference_disable_screen_saver));
        m_disableScreenSaver.setChecked(m_preferencesSettings.isDisableScreenSaved());
        m_disableScreenSaver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                m_preferencesSettings.setDisableScreenSaved(b);
                PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);

                // Also copies the flag into PreferenceCache, so code that reads the cache sees the
                // change without reloading the settings.
                PreferenceCache.getInstance().setDisableScreen(b);

            }
        });

        m_expandPhoneBook = ((SwitchCompat) view.findViewById(R.id.preference_expand_phone_book_enable));
        m_expandPhoneBook.setChecked(m_preferencesSettings.expandsPhoneBookEntries());
        m_expandPhoneBook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                m_preferencesSettings.setExpandsPhoneBookEntries(b);
                PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);
            }
        });

        m_autoManageFavorite = ((SwitchCompat) view.findViewById(R.id.preference_auto_manage_favor_enable));
        m_autoManageFavorite.setChecked(m_preferencesSettings.automaticallyManagesFavorites());
        m_autoManageFavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                m_preferencesSettings.setAutomaticallyManagesFavorites(b);
                PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);
            }
        });

        m_keepMostFrequently = ((AppCompatSpinner) view.findViewById(R.id.preference_keep_most_frequencies));

        // The spinner offers only 5, 10, 15, 20 and 25. A stored count outside this list matches
        // no entry, so the loop below selects nothing and the spinner keeps its default position.
        List<Integer> items = new ArrayList<>();
        items.add(5);
        items.add(10);
        items.add(15);
        items.add(20);
        items.add(25);

        GenderKeepFreqSpinAdapter adapter = new GenderKeepFreqSpinAdapter(getContext(),
                android.R.layout.simple_spinner_item, items);

        m_keepMostFrequently.setAdapter(adapter);
        for (int i = 0; i < items.size(); i++) {
            // Compares the stored int with each boxed entry's intValue. For example, a stored 15
            // matches index 2.
            if (m_preferencesSettings.getMostFrequentlyUsedNumbers() == items.get(i).intValue()) {
                m_keepMostFrequently.setSelection(i, true);
                break;
            }
        }

        m_keepMostFrequently.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "onItemSelected");

                // The adapter item is the boxed Integer from the list, so the stored count is the
                // number the user saw, not the spinner position.
                m_preferencesSettings.setMostFrequentlyUsedNumbers(
                        (Integer) m_keepMostFrequently.getAdapter().getItem(i));

                PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d(TAG, "onNothingSelected");
            }
        });

        m_dateFormat = ((AppCompatSpinner) view.findViewById(R.id.preference_date_format));

        // Each entry pairs a display name with a date pattern, but only the display name is
        // matched and stored. The pattern is never written to the settings.
        List<MetadataFormat> dateMetaDatas = new ArrayList<>();
        dateMetaDatas.add(new MetadataFormat("Day, Month Date, Year", "E, MMMM d, yyyy"));
        dateMetaDatas.add(new MetadataFormat("Day, Date Month, Year", "E, d MMMM, yyyy"));

        dateMetaDatas.add(new MetadataFormat("DD/MM/YYYY", "dd/MM/yyyy"));
        dateMetaDatas.add(new MetadataFormat("DD/MM/YY", "dd/MM/yy"));

        dateMetaDatas.add(new MetadataFormat("MM/DD/YYYY", "MM/dd/yyyy"));
        dateMetaDatas.add(new MetadataFormat("MM/DD/YY", "MM/dd/yy"));

        GenderDateFormat dateFormat = new GenderDateFormat(getContext(),
                android.R.layout.simple_spinner_item, dateMetaDatas);

        m_dateFormat.setAdapter(dateFormat);
        for (int i = 0; i < dateMetaDatas.size(); i++) {
            // The stored date format must be non-null, because equalsIgnoreCase is called on it.
            // The comparison ignores case, so a stored "mm/dd/yy" selects "MM/DD/YY" at index 5.
            if (m_preferencesSettings.getDateFormat().equalsIgnoreCase(
                    dateMetaDatas.get(i).getFriendlyName())) {
                m_dateFormat.setSelection(i, true);
                break;
            }
        }

        m_dateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Stores the entry's friendly name, such as "DD/MM/YYYY", not its pattern, such as
                // "dd/MM/yyyy".
                m_preferencesSettings.setDateFormat(((MetadataFormat)m_dateFormat.
                        getAdapter().getItem(i)).getFriendlyName());

                PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        m_timeFormat = ((AppCompatSpinner) view.findViewById(R.id.preference_time_format));

        List<MetadataFormat> timeMetaDatas = new ArrayList<>();
        // In the time entries both strings are the same, so storing the friendly name keeps the
        // full label, including the "AM/PM" or "(24 Hour Clock)" text.
        timeMetaDatas.add(new MetadataFormat("HH:MM AM/PM", "HH:MM AM/PM"));
        timeMetaDatas.add(new MetadataFormat("HH:MM:SS AM/PM", "HH:MM:SS AM/PM"));

        timeMetaDatas.add(new MetadataFormat("HH:MM (24 Hour Clock)", "HH:MM (24 Hour Clock)"));
        timeMetaDatas.add(new MetadataFormat("HH:MM:SS (24 Hour Clock)", "HH:MM:SS (24 Hour Clock)"));

        GenderDateFormat timeFormat = new GenderDateFormat(getContext(),
                android.R.layout.simple_spinner_item, timeMetaDatas);

        m_timeFormat.setAdapter(timeFormat);
        for (int i = 0; i < timeMetaDatas.size(); i++) {
            if (m_preferencesSettings.getTimeFormat().equalsIgnoreCase(
                    timeMetaDatas.get(i).getFriendlyName())) {
                m_timeFormat.setSelection(i, true);
                break;
            }
        }

        m_timeFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                m_preferencesSettings.setTimeFormat(((MetadataFormat)m_timeFormat.
                        getAdapter().getItem(i)).getFriendlyName());

                PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        m_defaultHomeScreen = ((AppCompatSpinner) view.findViewById(R.id.preference_default_home_screen));

        List<MetadataFormat> homeScreenMetaDatas = new ArrayList<>();
        // The two resource arrays are used in parallel by index. The loop is bounded by the
        // friendly-name array, so the tag array must have at least as many entries or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] friendlyNamesTab = getActivity().getResources().getStringArray(R.array.metadata_tab_friendly_name);
        String[] tagsTab = getActivity().getResources().getStringArray(R.array.metadata_tab_tag);

        for(int i = 0; i < friendlyNamesTab.length; i++) {
            homeScreenMetaDatas.add(new MetadataFormat(friendlyNamesTab[i], tagsTab[i]));
        }

        GenderDateFormat homeScreenFormat = new GenderDateFormat(getContext(),
                android.R.layout.simple_spinner_item, homeScreenMetaDatas);

        m_defaultHomeScreen.setAdapter(homeScreenFormat);
        for (int i = 0; i < homeScreenMetaDatas.size(); i++) {
            // Matches on friendly name only, as the date and time spinners do; the tag from
            // metadata_tab_tag plays no part in selection or saving.
            if (m_preferencesSettings.getDefaultHomeScreen().equalsIgnoreCase(
                    homeScreenMetaDatas.get(i).getFriendlyName())) {
                m_defaultHomeScreen.setSelection(i, true);
                break;
            }
        }

        m_defaultHomeScreen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The friendly name is what gets saved, so the stored value has to match a
                // metadata_tab_friendly_name entry to be selected next time.
                m_preferencesSettings.setDefaultHomeScreen(((MetadataFormat)m_defaultHomeScreen.
                        getAdapter().getItem(i)).getFriendlyName());

                PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        m_disturbMode = (Segment) view.findViewById(R.id.preference_do_not_disturb);

        // set value
        DoNotDisturbState doNotDisturbState = m_preferencesSettings.getDoNotDisturbMode();
        // Gives the segment the enum's integer value; getDoNotDisturbMode must return a non-null
        // state here.
        m_disturbMode.setValue(doNotDisturbState.getValue());

        m_disturbMode.setOnValueChangedListener(new Segment.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                // Maps the segment's int back to an enum constant by scanning all values. If no
                // constant has that value, nothing is saved; the settings are saved for each
                // matching constant.
                for (DoNotDisturbState e : DoNotDisturbState.values()) {
                    if (e.getValue() == m_disturbMode.getValue()) {
                        m_preferencesSettings.setDoNotDisturbMode(e);
                        PreferencesSettingsManager.getInstance().updatePreferencesSettings(m_preferencesSettings);
                    }
                }
            }
        });
    }


    // Request permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results for other request codes. An empty grantResults array means the request
        // was cancelled and is treated as a refusal.
        if (requestCode == READ_CONTACTS_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The import runs synchronously inside this callback, and only when READ_CONTACTS
                // was granted.
                updateContactsFromPhone();
            }
        }
    }

    /**
     * Queries every structured-name row in the contacts Data table, sorted by given name. For each
     * row whose contact has a phone number, it runs a second query for that contact's numbers and
     * a third for organization rows, builds a Contact marked as from the phone, and hands it to
     * ContactManager.addContact.
     */
    private void updateContactsFromPhone() {
        ContentResolver cr = getContext().getContentResolver();
        final String [] PROJECTION_PHONE_GENERAL = new String[] {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER
        };

        // The "?" is bound to the StructuredName content item type through the selection
        // arguments, so only name rows are returned.
        final String SELECTION_NAME_GENERAL = ContactsContract.Data.MIMETYPE +
                " = ?";
        final String[] SELECTION_ARGUMENT_NAME_GENERAL = new String[] {
                ContactsContract.CommonDataKinds.StructuredName
                        .CONTENT_ITEM_TYPE
        };
        final String SORT = ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME;

        Cursor nameCursor = cr.query(ContactsContract.Data.CONTENT_URI,
                PROJECTION_PHONE_GENERAL,
                SELECTION_NAME_GENERAL,
                SELECTION_ARGUMENT_NAME_GENERAL,
                SORT
        );

        // moveToNext starts before the first row, so the loop visits every row; when the count is
        // zero the loop is skipped and only close runs.
        if(nameCursor.getCount() > 0){
            while(nameCursor.moveToNext()){
                String firstName = nameCursor.getString(nameCursor.
                        getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));

                String lastName = nameCursor.getString(nameCursor.
                        getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                String midName = nameCursor.getString(nameCursor.
                        getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));

                String id = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                // HAS_PHONE_NUMBER is read as a string and parsed as an int; a value of 0 skips
                // the contact completely, and no Contact is built for it.
                int hasPhone = Integer.parseInt(nameCursor.
                        getString(nameCursor.getColumnIndex(ContactsContract.Data.HAS_PHONE_NUMBER)));
                if(hasPhone > 0){
                    Contact contact = new Contact();
                    // Starts with an empty list so that getContactNumbers().add below has a list
                    // to add to.
                    contact.setContactNumbers(new ArrayList<>());
                    //flag From Phone
                    contact.setFromPhone(true);
                    // name
                    if(firstName != null){
                        // Name parts that are null in the provider are left unset on the Contact
                        // rather than written as null.
                        contact.setFirstName(firstName);
                    }
                    if(midName != null){
                        contact.setMidName(midName);
                    }
                    if(lastName != null){
                        contact.setLastName(lastName);
                    }
                    Log.e(TAG, firstName + "-" + lastName + "-" + midName);
                    // Query the phone numbers
                    String [] PHONE_PROJECTION = new String[] {ContactsContract.
                            CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE };

                    String PHONE_SELECTION = ContactsContract.CommonDataKinds.Phone.CONTACT_ID +
                            " = ?";
                    String[] SELECTION_ARGUMENT = new String[] {id};

                    // A null projection returns all columns, and the selection limits the rows to
                    // numbers whose CONTACT_ID equals this name row's contact id.
                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone
                                    .CONTENT_URI, null, PHONE_SELECTION, SELECTION_ARGUMENT,
                            null);
                    // The first non-null number becomes the default. For example, rows [null, "A",
                    // "B"] skip the null, mark "A" as default, and add "B" as a plain number.
                    boolean isDefaultPhoneNumberSet = false;
                    if(phoneCursor.getCount() > 0){
                        while(phoneCursor.moveToNext()){
                            String phoneNumber = phoneCursor.getString(phoneCursor.
                                    getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String phoneType = phoneCursor.getString(phoneCursor.
                                    getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                            Log.e(TAG, firstName + "-" + lastName + "-" + midName + "-" + phoneNumber + "-" + phoneType);

                            if(phoneNumber != null) {
                                // TYPE is read as a string and parsed to the int that
                                // getTypeFromInt maps to a ContactNumberType.
                                ContactNumber cn = new ContactNumber(phoneNumber, -1, getTypeFromInt(Integer.parseInt(phoneType)));
                                if(!isDefaultPhoneNumberSet) {
                                    isDefaultPhoneNumberSet = true;
                                    cn.setDefaultNumber(true);
                                    // A contact with no given, middle or family name is labelled
                                    // with its default number, so it still has a first name to
                                    // show.
                                    if(firstName == null && lastName == null && midName == null){
                                        contact.setFirstName(phoneNumber);
                                    }
                                }
                                contact.getContactNumbers().add(cn);
                            }
                        }
                    }
                    phoneCursor.close();
                    // For Organization rows, DATA1 is the column that holds the company name.
                    final String []PROJECTION_PHONE_ORGANIZATION = new String[] {
                            ContactsContract.Data.DATA1
                    };

                    final String SELECTION_PHONE_ORGANIZATION = ContactsContract.Data.CONTACT_ID +
                            " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

                    final String[] SELECTION_ARGUMENT_PHONE_ORGANIZATION = new String[] {
                            id,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

                    Cursor phoneCursorOrganize = cr.query(ContactsContract.Data
                                    .CONTENT_URI, PROJECTION_PHONE_ORGANIZATION, SELECTION_PHONE_ORGANIZATION,
                            SELECTION_ARGUMENT_PHONE_ORGANIZATION,
                            null
                    );

                    // organizational
                    if(phoneCursorOrganize.getCount() > 0){
                        // Each non-null company replaces the previous one, so with several
                        // organization rows the last non-null one is kept.
                        while(phoneCursorOrganize.moveToNext()){
                            String company = phoneCursorOrganize.getString(phoneCursorOrganize.getColumnIndex(ContactsContract.Data.DATA1));

                            Log.e(TAG, firstName + "-" + lastName + "-" + midName + "-" + company);
                            if(company != null) {
                                contact.setCompany(company);
                            }
                        }
                    }
                    phoneCursorOrganize.close();

                    // The contact is added even when its number list is empty, which happens when
                    // every phone row had a null number.
                    ContactManager.getInstance().addContact(contact);
                }
            }
        }
        // Closed only after all contacts are processed; the phone and organization cursors are
        // closed inside the loop for each contact.
        nameCursor.close();
    }

    /**
     * Maps Android phone-type constants to ContactNumberType, with TYPE_COMPANY_MAIN becoming
     * Office. Any other code, for example TYPE_FAX_WORK, falls to Other.
     */
    private ContactNumberType getTypeFromInt(int phoneType) {
        switch (phoneType){
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return ContactNumberType.Home;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return ContactNumberType.Mobile;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                return ContactNumberType.Work;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                return ContactNumberType.Pager;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                return ContactNumberType.Office;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                return ContactNumberType.Main;
            default:
                return ContactNumberType.Other;
        }
    }
    /**
     * Called when sharing is switched off; it passes the removal to
     * ContactManager.removeAllContactsFromPhone and does not touch the device's own contacts.
     */
    private void removeContactsFromPhone() {
        ContactManager.getInstance().removeAllContactsFromPhone();
    }
}
