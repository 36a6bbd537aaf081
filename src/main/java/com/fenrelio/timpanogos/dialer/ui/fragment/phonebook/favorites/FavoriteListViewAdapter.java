/*
 * Backs a favorites contact list with sticky section headers and a side index. The constructor and
 * setDataSets sort the list by the first character of the field picked by the favorites sort
 * preference. Entries that don't start with an ASCII letter go after the letters when ascending
 * and before them when descending. Section starts and letters are then derived from that order.
 * Header ids, header views and section letters all reduce a row to one key: its uppercased first
 * letter, or '#' for anything else. Removing a row clears the contact's favourite flag, saves it
 * through ContactManager and rebuilds the sections.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.favorites;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SortBy;
import com.fenrelio.timpanogos.dialer.ui.fragment.AbstractViewAdapter;
import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.ContactFilter;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FavoriteListViewAdapter extends AbstractViewAdapter<Contact> implements SectionIndexer, StickyListHeadersAdapter {
    private static final String TAG = FavoriteListViewAdapter.class.getSimpleName();
    private static final String STR_SHARP = "#";
    private static final char CHAR_SHARP = '#';
    private final Context m_context;
    private LayoutInflater m_inflater;

    private List<Contact> m_dataSet;
    /**
     * Positions in m_dataSet where each section begins, in ascending order and starting with 0
     * when the list is non-empty; m_sectionLetters holds the matching header letter for each
     * entry.
     */
    private int[] m_sectionIndices;
    private Character[] m_sectionLetters;
    private ContactFilter m_contactFilter;
    /**
     * Indexer characters in the order of the side_indexer_chars resource, used when sorting
     * ascending; m_Z_A_FullSectionLetters holds the same characters reversed for descending order.
     */
    private Character[] m_A_Z_FullSectionLetters;
    private Character[] m_Z_A_FullSectionLetters;


    //region ListView logic
    public FavoriteListViewAdapter(Context context, List<Contact> dataSets) {

        m_context = context;
        m_inflater = LayoutInflater.from(context);
        // Sorts the caller's list in place and keeps that same list object, so the filter set up
        // below receives the sorted list as well.
        m_dataSet = movingNoneAlphabetCharsToEndOfList(dataSets);
        // Indices must be built before letters, because getSectionLetters reads m_sectionIndices.
        m_sectionIndices = getSectionIndices();
        m_sectionLetters = getSectionLetters();

        m_contactFilter = new ContactFilter(false);
        m_contactFilter.setAdapterContext(m_context);
        m_contactFilter.setViewAdapter(this);
        m_contactFilter.setDataSet(dataSets);
        final String alphaBets = context.getResources().getString(R.string.side_indexer_chars);
        final char[] alphaBetsArray = alphaBets.toCharArray();
        m_A_Z_FullSectionLetters = new Character[alphaBetsArray.length];
        for (int i = 0; i < alphaBetsArray.length; i++) {
            m_A_Z_FullSectionLetters[i] = alphaBetsArray[i];
        }

        // Fills the reversed copy from the end of the forward array, so indexer characters ABC
        // become C, B, A.
        m_Z_A_FullSectionLetters = new Character[alphaBetsArray.length];
        for (int i = alphaBetsArray.length - 1; i >= 0; i--) {
            m_Z_A_FullSectionLetters[alphaBetsArray.length - 1 -i] = m_A_Z_FullSectionLetters[i];
            Log.d(TAG, " z-a[" + (alphaBetsArray.length - 1-i) + "]" +m_Z_A_FullSectionLetters[alphaBetsArray.length - 1-i]);
        }
    }

    /**
     * Walks the sorted list and opens a new section wherever the first character changes, except
     * between two non-letters, which all share one '#' section. For first characters A, A, B, 1, #
     * the starts are 0, 2, 3: '1' after 'B' opens a section, but '#' after '1' does not. An empty
     * list gives an empty array.
     */
    @NonNull
    private int[] getSectionIndices() {
        final List<Integer> sectionIndices = new ArrayList<>();

        if(!m_dataSet.isEmpty()) {
            String firstSortedField = getSortedField(m_dataSet.get(0));

            // An empty field is replaced by a space so that substring(0, 1) has a character to
            // take; the space then counts as a non-letter.
            if (firstSortedField.isEmpty())
                firstSortedField = String.valueOf(' ');

            char lastSectionLetter = firstSortedField.substring(0, 1).toUpperCase().toCharArray()[0];

            sectionIndices.add(0); // add first item
            for (int i = 1; i < m_dataSet.size(); i++) {
                String currSortedField = getSortedField(m_dataSet.get(i));

                //region check for empty
                if (currSortedField.isEmpty())
                    currSortedField = String.valueOf(' ');
                //endregion

                // symbols and numbers all share a single section
                final boolean notBothSymbols = isAlphabetChar(String.valueOf(lastSectionLetter)) || isAlphabetChar(currSortedField.substring(0, 1));
                final boolean isNewLetter = !currSortedField.substring(0, 1).toUpperCase().equalsIgnoreCase(String.valueOf(lastSectionLetter));

                if (notBothSymbols && isNewLetter) {
                    // Since a pair of non-letters never gets here, a '#' section keeps the first
                    // symbol it met as lastSectionLetter.
                    lastSectionLetter = currSortedField.toUpperCase().charAt(0);
                    sectionIndices.add(i);
                }
            }
        }

        final int[] indices = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            indices[i] = sectionIndices.get(i);
        }

        return indices;
    }

    /**
     * Gives each section start its header letter: the uppercased first character, or '#' when the
     * field is empty or doesn't begin with an ASCII letter. The result runs parallel to
     * m_sectionIndices.
     */
    private Character[] getSectionLetters() {
        final Character[] letters = new Character[m_sectionIndices.length];
        for (int i = 0; i < m_sectionIndices.length; i++) {
            final String sortedField = getSortedField(m_dataSet.get(m_sectionIndices[i]));

            //region check empty
            if (!sortedField.isEmpty()) {
                if (!isAlphabetChar(sortedField.subSequence(0, 1)))
                    letters[i] = CHAR_SHARP;
                else
                    letters[i] = sortedField.toUpperCase().charAt(0);
            } else {
                letters[i] = CHAR_SHARP;
            }
            //endregion

        }
        return letters;
    }

    /**
     * Reads the current sort preference on each call, not the one in force when the list was last
     * sorted.
     */
    @NonNull
    private String getSortedField(Contact contact) {
        final String sortBy = Utils.getSortFavorite(m_context);

        return getSortedFieldBy(sortBy, contact);
    }

    /**
     * True only when the whole sequence is a single ASCII letter, so callers pass one-character
     * substrings; accented and non-Latin letters count as symbols.
     */
    private boolean isAlphabetChar(CharSequence charSequence) {
        return Pattern.compile("[A-Za-z]").matcher(charSequence).matches();
    }

    /**
     * Sorts in place by first character only, ignoring case and reversing the order when
     * descending. Collections.sort is stable, so contacts with the same first character keep their
     * incoming order. Ascending, Bob, 9x, amy becomes amy, Bob, 9x; descending, it becomes 9x,
     * Bob, amy.
     */
    @NonNull
    private List<Contact> movingNoneAlphabetCharsToEndOfList(List<Contact> contacts) {
        final String sortFavorite = Utils.getSortFavorite(m_context);
        final boolean isASC = Utils.isSortFavoriteASC(m_context);

        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact left, Contact right) {

                String leftSortField = getSortedFieldBy(sortFavorite, left);
                String rightSortField = getSortedFieldBy(sortFavorite, right);

                //region check for empty {field}
                if (leftSortField.isEmpty())
                    leftSortField = String.valueOf(' ');

                if (rightSortField.isEmpty())
                    rightSortField = String.valueOf(' ');
                //endregion

                // : if only left is symbol/number -
                // : --- SortBy ASC then it's > right entity
                // : --- otherwise it's < right entity

                final boolean isLeftAlpha = isAlphabetChar(leftSortField.substring(0, 1));
                final boolean isRightAlpha = isAlphabetChar(rightSortField.substring(0, 1));

                if (!isLeftAlpha && isRightAlpha) {
                    return isASC ? 1 : -1;

                } else if (isLeftAlpha && !isRightAlpha) {
                    return !isASC ? 1 : -1;
                } else if (isLeftAlpha && isRightAlpha) {
                    return isASC ? leftSortField.substring(0, 1).compareToIgnoreCase(rightSortField.substring(0, 1)) : -(leftSortField.substring(0, 1)).compareToIgnoreCase(rightSortField.substring(0, 1));
                } else if ((!isLeftAlpha && !isRightAlpha)) {
                    // Two non-letters, including spaces that stand for empty fields, are ordered
                    // by character code ignoring case.
                    return isASC ? leftSortField.substring(0, 1).compareToIgnoreCase(rightSortField.substring(0, 1)) : -leftSortField.substring(0, 1).compareToIgnoreCase(rightSortField.substring(0, 1));
                }
                return 0;
            }
        });

        return contacts;
    }

    /**
     * Drops the contact from both the adapter list and the filter, clears its favourite flag and
     * saves it through ContactManager before refreshing the list.
     */
    private void removeContactItem(int position) {
        // Position comes from the row bound in getView; section indices are rebuilt after removal.
        final Contact deletedContact = m_dataSet.remove(position);
        m_contactFilter.remove(deletedContact);
        m_sectionIndices = getSectionIndices();
        m_sectionLetters = getSectionLetters();
        deletedContact.setFavourite(false);
        ContactManager.getInstance().updateContact(deletedContact);

        this.notifyDataSetInvalidated();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_dataSet.size();
    }

    @Override
    public Filter getFilter() {
        return m_contactFilter;
    }

    /**
     * Returns the header character as a number, so rows with the same id share one sticky header:
     * '#' for empty or non-letter fields, otherwise the uppercased first letter, matching
     * getSectionLetters.
     */
    @Override
    public long getHeaderId(int position) {
        final String sortedField = getSortedField(m_dataSet.get(position));

        //region check empty
        if (!sortedField.isEmpty()) {
            if (!isAlphabetChar(sortedField.subSequence(0, 1)))
                return CHAR_SHARP;
            else
                return sortedField.toUpperCase().subSequence(0, 1).charAt(0);

        } else {
            return CHAR_SHARP;
        }
        //endregion

    }

    /**
     * Reuses a recycled header through its HeaderViewHolder tag and shows the same character that
     * getHeaderId yields for this row.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = m_inflater.inflate(R.layout.list_item_section, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.list_item_section_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        //set header text as first char in name
        final String sortedField = getSortedField(m_dataSet.get(position));

        if (!sortedField.isEmpty()) {
            if (!isAlphabetChar(sortedField.subSequence(0, 1)))
                holder.text.setText(STR_SHARP);
            else {
                final CharSequence headerChar = sortedField.toUpperCase().subSequence(0, 1);
                holder.text.setText(headerChar);
            }

        } else {
            holder.text.setText(STR_SHARP);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return m_dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return m_dataSet.get(position).getId();
    }

    /**
     * Maps a side-index tap to a list position; section indexes the full indexer array for the
     * current direction, not m_sectionLetters.
     */
    @Override
    public int getPositionForSection(int section) {

        if (m_sectionIndices.length == 0) {
            return 0;
        }
        final boolean isASC = Utils.isSortFavoriteASC(m_context);
        final Character[] fullSectionLetters = isASC ? m_A_Z_FullSectionLetters : m_Z_A_FullSectionLetters;
        final char clickedLetter = fullSectionLetters[section];

        Log.d(TAG, "Clicked " + clickedLetter);

        for (int i = 0; i < m_sectionLetters.length; i++) {
            if (isASC) {
                if (clickedLetter == CHAR_SHARP)//return none character which always at the end of list
                    return m_sectionIndices[m_sectionLetters.length - 1];
                // Returns the first section whose letter is at or after the tapped one. With A at
                // 0, C at 4, F at 9 and # at 12, tapping D returns 9. Tapping Z matches nothing,
                // because '#' sorts below the letters, so it falls through to 12.
                if ((m_sectionLetters[i]) >= clickedLetter) {
                    Log.d(TAG, "match!! return  " + i + " => " + m_sectionIndices[i]);
                    return m_sectionIndices[i];
                }
            } else {
                if (clickedLetter == CHAR_SHARP)//return first item at list which always at the front
                    return m_sectionIndices[0];

                // In descending order '#' sections are skipped, because '#' sorts below every
                // letter and would match any tap.
                if (m_sectionLetters[i] == CHAR_SHARP) {
                    continue;
                }


                // Returns the first section whose letter is at or before the tapped one. With # at
                // 0, F at 2, C at 5 and A at 8, tapping D returns 5.
                if (clickedLetter >= (m_sectionLetters[i])) {
                    Log.d(TAG, "match!! return  " + i + " => " + m_sectionIndices[i]);
                    return m_sectionIndices[i];
                }
            }
        }

        // Reached when nothing matched. For example, with descending sections F and C, tapping B
        // falls through to C's start.
        return m_sectionIndices[m_sectionIndices.length - 1];
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section whose start is the largest one not after position, as an index into the
        // indexer letters of getSections; -1 for an empty list.
        for (int i = 0; i < m_sectionIndices.length; i++) {
            if (position < m_sectionIndices[i]) {
                // indexOf yields -1 when the section's letter is not among the indexer characters.
                return Arrays.asList(getSections()).indexOf(m_sectionLetters[i - 1]);
            }
        }
        return m_sectionIndices.length == 0 ? -1 : Arrays.asList(getSections()).indexOf(m_sectionLetters[m_sectionIndices.length - 1]);
    }

    /**
     * Returns the same arrays that getPositionForSection indexes, so section numbers agree in
     * either direction.
     */
    @Override
    public Object[] getSections() {
        final boolean isASC = Utils.isSortFavoriteASC(m_context);
        return isASC ? m_A_Z_FullSectionLetters : m_Z_A_FullSectionLetters;
    }

    /**
     * SortBy.valueOf throws IllegalArgumentException for a name that matches no constant. Any
     * constant not listed here yields an empty string, which callers treat as a '#' entry.
     */
    String getSortedFieldBy(String sortFavorite, Contact contact) {
        final SortBy sortedBy = SortBy.valueOf(sortFavorite);
        final String sortedField;
        switch (sortedBy) {
            case FIRST_NAME:
                sortedField = contact.getFirstName();
                break;
            case COMPANY:
                sortedField = contact.getCompany();
                break;
            case LAST_NAME:
                sortedField = contact.getLastName();
                break;
            default:
                sortedField = "";
        }
        return sortedField;
    }

    /**
     * Binds one contact row, reusing the ViewHolder stored as the tag of a recycled view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_inflater.inflate(R.layout.layout_contact_list_item, parent, false);
            holder.m_firstName = (TextView) convertView.findViewById(R.id.list_item_contact_first_name);
            holder.m_lastName = (TextView) convertView.findViewById(R.id.list_item_contact_last_name);
            holder.m_company = (TextView) convertView.findViewById(R.id.list_item_contact_company);
            holder.m_removeBtn = (ImageButton) convertView.findViewById(R.id.list_item_contact_remove);

            holder.m_contactNumberType = (TextView) convertView.findViewById(R.id.list_item_contact_number_default_type);
            holder.m_contactNumber = (TextView) convertView.findViewById(R.id.list_item_contact_number_default);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Contact item = (Contact) getItem(position);

        holder.m_firstName.setText(item.getFirstName());
        holder.m_lastName.setText(item.getLastName());
        holder.m_company.setText(item.getCompany());

        //region find default number and name
        String defaultNumberType = "";
        String defaultNumber = "";

        final List<ContactNumber> contactNumbers = item.getContactNumbers();
        // Shows the type and number of the first entry flagged as default; both stay empty when
        // there is none or the list is null.
        if (contactNumbers != null) {
            for (ContactNumber contactNumber : contactNumbers) {
                if (contactNumber.isDefaultNumber()) {
                    defaultNumberType = contactNumber.getType().toString();
                    defaultNumber = contactNumber.getNumber();
                    break;
                }
            }
        }
        holder.m_contactNumberType.setText(defaultNumberType);
        holder.m_contactNumber.setText(defaultNumber);
        //endregion

        final String sortFavorite = Utils.getSortFavorite(m_context);
        final SortBy sortedBy = SortBy.valueOf(sortFavorite);
        final String name;
        // Overwrites the name texts set above. Under last-name sort, Smith with first name Ann and
        // no middle name shows Smith and ", Ann"; the comma is left out when the last name is
        // empty.
        switch (sortedBy) {
            case LAST_NAME:
                holder.m_firstName.setText(item.getLastName());

                name = (item.getFirstName() + " " + item.getMidName()).trim();
                final String formatedName = name.isEmpty() ? name :
                        item.getLastName().isEmpty() ? name :
                                ", " + name;

                holder.m_lastName.setText(formatedName);
                break;
            // Company sort and any other value fall through to this layout: Ann with last name Lee
            // and no middle name shows Ann and " Lee".
            case FIRST_NAME:
            default:
                holder.m_firstName.setText(item.getFirstName());

                name = (item.getMidName() + " " + item.getLastName()).trim();
                final String formatedName2 = name.isEmpty() ? name : " " + name;
                holder.m_lastName.setText(formatedName2);
        }

        //region attach remove btn action
        holder.m_removeBtn.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind, so a recycled row acts on the position it
            // now shows.
            @Override
            public void onClick(View v) {
                // remove from favorites
                removeContactItem(position);

            }
        });
        //endregion

        return convertView;
    }

    //endregion

    @Override
    public void setDataSets(List<Contact> dataSets) {
        // Sorted and sectioned as in the constructor, so headers and the side index match.
        m_dataSet = movingNoneAlphabetCharsToEndOfList(dataSets);
        // Rebuilt right after the sort, because the section indices point into the new list order.
        m_sectionIndices = getSectionIndices();
        m_sectionLetters = getSectionLetters();
    }

    //region ViewHolders
    class ViewHolder {
        CheckBox m_checkbox;
        TextView m_company;
        TextView m_contactNumber;
        TextView m_contactNumberType;
        TextView m_firstName;
        public TextView m_lastName;
        ImageButton m_removeBtn;
    }

    /**
     * Keeps the header's text view so that recycled headers skip findViewById.
     */
    class HeaderViewHolder {
        TextView text;
    }
    //endregion
}
