/*
 * Backs a sticky-header contact list with a fast-scroll letter index. The constructor sorts the
 * given list in place by the first character of the field named by the phonebook sort preference.
 * It then derives two parallel arrays: the row where each header section starts and that section's
 * letter, with every non-letter name under '#'. Header, section and row lookups all read these
 * arrays, so each change of the shown list rebuilds them, whether it comes through setDataSets
 * from the ContactFilter or through a confirmed delete. The full side-index letters come from a
 * string resource and are kept in both directions, so the index follows the ascending or
 * descending preference.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SortBy;
import com.fenrelio.timpanogos.dialer.ui.PromptDialogHandler;
import com.fenrelio.timpanogos.dialer.ui.fragment.AbstractViewAdapter;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactListViewAdapter extends AbstractViewAdapter<Contact> implements SectionIndexer,
                                                                                   StickyListHeadersAdapter {
    /**
     * Header label for sections whose sort field is empty or begins with anything but an ASCII
     * letter.
     */
    private static final char CHAR_SHARP = '#';
    private static final String STR_SHARP = CHAR_SHARP + "";
    private static final String TAG = ContactListViewAdapter.class.getSimpleName();

    private final Context m_context;
    private LayoutInflater m_inflater;
    private List<Contact> m_dataSet;
    private ContactFilter m_contactFilter;
    /**
     * Parallel with m_sectionLetters: entry i is the row where section i starts, and the entries
     * rise from 0.
     */
    private int[] m_sectionIndices;
    private Character[] m_sectionLetters;  // this should return [A, B, C, #]
    /**
     * Every letter of the side indexer as read from the resource; m_Z_A_FullSectionLetters holds
     * the same letters reversed, and getSections returns one or the other.
     */
    private Character[] m_A_Z_FullSectionLetters;
    private Character[] m_Z_A_FullSectionLetters;


    public ContactListViewAdapter(Context context, List<Contact> dataSet) {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        // The sort works in place on the caller's list and returns it, so m_dataSet and the list
        // handed to the filter below start as the same object.
        m_dataSet = movingNoneAlphabetCharsToEndOfList(dataSet);
        m_sectionIndices = getSectionIndices();
        m_sectionLetters = getSectionLetters();

        m_contactFilter = new ContactFilter(true);
        m_contactFilter.setAdapterContext(m_context);
        m_contactFilter.setViewAdapter(this);
        m_contactFilter.setDataSet(dataSet);

        // side indexer characters, in ascending and descending order
        char[] displayed = m_context.getResources().getString(R.string.side_indexer_chars).toCharArray();
        m_A_Z_FullSectionLetters = new Character[displayed.length];
        for (int i=0; i < displayed.length; i++) {
            m_A_Z_FullSectionLetters[i] = displayed[i];
        }

        m_Z_A_FullSectionLetters = new Character[displayed.length];
        for (int i=displayed.length -1 ; i >=0; i--) {
            // Index length-1-i mirrors i, so for letters "ABC" the loop fills C, B, A.
            m_Z_A_FullSectionLetters[displayed.length -1 - i] =m_A_Z_FullSectionLetters[i];
            Log.d(TAG, " z-a[" + (displayed.length -1 - i)  + "]" + m_Z_A_FullSectionLetters[displayed.length -1 - i]);
        }
    }

    /**
     * return the position of the starting item of the section
     */
    private int[] getSectionIndices() {
        // A new section starts when the first character changes, case ignored, and at least one of
        // the two characters is a letter; a run of non-letter starts stays in one section. For
        // first characters A, a, B, 1, 2 the starts are [0, 2, 3]. Row 1 matches A, B opens a
        // section at 2, and 1 opens one at 3. Row 4 (2) joins that section because neither 1 nor 2
        // is a letter.
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (!m_dataSet.isEmpty()) {
            String item0 = getSortedField(m_dataSet.get(0));
            // An empty sort field is treated as a space, which counts as a non-letter and lands
            // under '#'.
            if (item0.isEmpty()) {
                item0 = String.valueOf(' ');
            }
            char lastFirstChar = item0.substring(0, 1).toUpperCase().toCharArray()[0];

            sectionIndices.add(0);

            for (int i = 1; i < m_dataSet.size(); i++) {
                String item = getSortedField(m_dataSet.get(i));

                if (item.isEmpty()) {
                    item = String.valueOf(' ');
                }

                if (isAlphabetChar(String.valueOf(lastFirstChar))  || isAlphabetChar(item.substring(0, 1))) {
                    if (!item.substring(0, 1).toUpperCase().equalsIgnoreCase(String.valueOf(lastFirstChar))) {
                        lastFirstChar = item.toUpperCase().charAt(0);
                        sectionIndices.add(i);
                    }
                }
            }
        }

        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i); // this is the starting position for the item of that section
        }

        return sections;
    }

    private Character[] getSectionLetters() {
        // Sections A- Z and #
        Character[] letters = new Character[m_sectionIndices.length];

        // Each section takes the upper-cased first character of its starting row, or '#' when that
        // character is not a letter; with the starts in the example above the letters are A, B, #.
        for (int i = 0; i < m_sectionIndices.length; i++) {
            String chs = getSortedField(m_dataSet.get(m_sectionIndices[i]));
            if (!chs.isEmpty()) {
                if (!isAlphabetChar(chs.subSequence(0, 1))) {
                    letters[i] = CHAR_SHARP;
                } else {
                    letters[i] = chs.toUpperCase().charAt(0);
                }
            } else {
                letters[i] = CHAR_SHARP;
            }
        }

        return letters;
    }

    /**
     * Reads the phonebook sort preference on every call rather than keeping it.
     */
    private String getSortedField(Contact c) {
        String sortBy = Utils.getSortPhonebook(m_context);

        return getSortedFieldBy(sortBy, c);
    }

    private boolean isAlphabetChar(CharSequence chars) {
        // The pattern must match the whole sequence, so only a single ASCII letter counts;
        // accented letters, digits, symbols and longer strings all return false.
        if (Pattern.compile("[A-Za-z]").matcher(chars).matches()) {
            return true;
        } else {
            return false;
        }
    }

    private List<Contact> movingNoneAlphabetCharsToEndOfList(List<Contact> dataSet) {
        final String sortPhonebook = Utils.getSortPhonebook(m_context);
        final boolean sortPhonebookASC = Utils.isSortPhonebookASC(m_context);

        // Only first characters are compared, ignoring case, so names sharing a first letter tie;
        // because Collections.sort is stable, they keep their incoming order. Ascending puts
        // letters A to Z first and non-letters after them. Descending negates every result, so
        // "Ann", "Bob", "3x" end up as "3x", "Bob", "Ann".
        Collections.sort(dataSet, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {

                // < 0  return -1 move lhs item to the first
                // > 0  return 1 move rhs item to the first

                String name1 = getSortedFieldBy(sortPhonebook, lhs);
                String name2 = getSortedFieldBy(sortPhonebook, rhs);

                if (name1.isEmpty()) {
                    name1 = String.valueOf(' ');
                }
                if (name2.isEmpty()) {
                    name2 = String.valueOf(' ');
                }

                String first_chars1 = name1.substring(0, 1);
                String first_chars2 = name2.substring(0, 1);

                if (!isAlphabetChar(first_chars1) && isAlphabetChar(first_chars2)) {
                    return sortPhonebookASC? 1:-1;
                } else if (isAlphabetChar(first_chars1) && !isAlphabetChar(first_chars2)) {
                    return sortPhonebookASC?-1:1;
                } else if (isAlphabetChar(first_chars1) && isAlphabetChar(first_chars2)) {
                    int v = first_chars1.compareToIgnoreCase(first_chars2);
                    return sortPhonebookASC? v: -v;
                } else {
                    // both are non-alphabet
                    int v = first_chars1.compareToIgnoreCase(first_chars2);
                    return sortPhonebookASC? v: -v;
                }
            }
        });

        return dataSet;
    }

    private void removeContactItem(final int position) {
        /* pop a dialog */
        final PromptDialogHandler dialogHandler = new PromptDialogHandler();
        // The prompt text is formatted from the resource with the first, middle and last name, in
        // that order, of the row at position.
        dialogHandler.prompt(m_context,
                String.format(
                        m_context.getResources().getString(R.string.contact_remove_prompt),
                        m_dataSet.get(position).getFirstName(),
                        m_dataSet.get(position).getMidName(),
                        m_dataSet.get(position).getLastName()),
                new PromptDialogHandler.PositiveAction() {
                    @Override
                    public void doPositive() {
                        // Removes by the position captured when the row was drawn, from the
                        // shown list and from the filter's list, which differ after a search.
                        Contact c = m_dataSet.remove(position);
                        m_contactFilter.remove(c);
                        ContactManager.getInstance().deleteContact(c);
                        // Sections are rebuilt before the notifications so that the redrawn
                        // headers and index read arrays matching the shortened list.
                        m_sectionIndices = getSectionIndices();
                        m_sectionLetters = getSectionLetters();
                        notifyDataSetInvalidated();
                        notifyDataSetChanged();
                    }
                },
                new PromptDialogHandler.NegativeAction() {
                    @Override
                    public void doNegative() {
                        // Cancelling only closes the dialog; nothing is removed.
                        dialogHandler.dismiss();
                    }
                }, null);

    }

    @Override
    public int getCount() {
        return m_dataSet.size();
    }

    @Override
    public Filter getFilter() {
        return m_contactFilter;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the section letter, so rows sharing a header get
        // one id: 'a' and 'A' both give 65, and any non-letter start gives 35 for '#'.
        String chs = getSortedField(m_dataSet.get(position));

        if (!chs.isEmpty()) {
            if (! isAlphabetChar(chs.subSequence(0, 1))) {
                return CHAR_SHARP;
            } else {
                return chs.toUpperCase().subSequence(0, 1).charAt(0);
            }
        } else {
            return CHAR_SHARP;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = m_inflater.inflate(R.layout.list_item_section, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.list_item_section_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // set header text as first char in name

        String chs = getSortedField(m_dataSet.get(position));

        if (!chs.isEmpty()) {
            if (! isAlphabetChar(chs.subSequence(0, 1))) {
                holder.text.setText(STR_SHARP);
            } else {
                CharSequence headerChar = chs.toUpperCase().subSequence(0, 1);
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

    @Override
    public int getPositionForSection(int section) {
        // With no sections there is nothing to jump to, so the top row is returned.
        if (m_sectionIndices.length == 0) {
            return 0;
        }

        boolean sortPhonebookASC = Utils.isSortPhonebookASC(m_context);
        Object[] displayed = sortPhonebookASC? m_A_Z_FullSectionLetters : m_Z_A_FullSectionLetters;
        // section indexes the full indexer letters of getSections, not this adapter's own
        // sections, so a clicked letter may have no contacts.
        char ch = (Character) displayed[section]; //'A' ~ Z

        Log.d(TAG, "Clicked " + ch);

        // Go thru the sectionLetters to find the correct index that matches the clicked Character

        for (int i = 0; i < m_sectionLetters.length; i++) {
            if (sortPhonebookASC) {
                if (ch == CHAR_SHARP) {
                    return m_sectionIndices[m_sectionLetters.length - 1];
                }else if (m_sectionLetters[i] >= ch) {
                    Log.d(TAG, "match!! return  " + i + " => " + m_sectionIndices[i]);
                    return m_sectionIndices[i];
                }
            } else {

                if (ch == CHAR_SHARP) {
                    return m_sectionIndices[0];
                } else if (m_sectionLetters[i] != CHAR_SHARP && ch >= m_sectionLetters[i]){
                    Log.d(TAG, "match!! return  " + i + " => " + m_sectionIndices[i]);
                    return m_sectionIndices[i];
                }
            }
        }

        // Reached when no section qualifies, such as a click on D in the example above, and falls
        // back to the start of the last section.
        return  m_sectionIndices[m_sectionIndices.length -1];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i =0; i < m_sectionIndices.length; i++) {
            Log.d(TAG, "getSectionForPosition iterates " + i);
            // The row belongs to the section before the first one starting after it; the answer
            // indexes the indexer letters of getSections.
            if (position < m_sectionIndices[i]) {
                Log.d(TAG, "getSectionForPosition position " + position + " for " + (i - 1));
                return Arrays.asList(getSections()).indexOf(m_sectionLetters[i - 1]);
            }
        }

        Log.d(TAG, "getSectionForPosition returns end " + (m_sectionIndices.length - 1));
        // Rows in the last section map through its letter. With no sections -1 is returned, as it
        // is whenever indexOf finds the letter missing from the indexer letters.
        return m_sectionIndices.length == 0 ? -1 : Arrays.asList(getSections()).indexOf(m_sectionLetters[m_sectionIndices.length - 1]);
    }

    @Override
    public Object[] getSections() {
        boolean sortPhonebookASC = Utils.isSortPhonebookASC(m_context);
        // The order follows the ascending preference, matching the array getPositionForSection
        // indexes.
        return  sortPhonebookASC ? m_A_Z_FullSectionLetters:m_Z_A_FullSectionLetters;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException when the preference string names no SortBy
     * constant. Constants other than the three listed yield an empty field, which sorts and groups
     * under '#'.
     */
    String getSortedFieldBy(String sortBy, Contact c) {
        switch (SortBy.valueOf(sortBy)) {
            case FIRST_NAME:
                return c.getFirstName();

            case LAST_NAME:
                return c.getLastName();

            case COMPANY:
                return c.getCompany();

            default:
                return "";
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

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

        Contact c = m_dataSet.get(position);
        holder.m_firstName.setText(c.getFirstName());
        holder.m_lastName.setText(c.getLastName());
        holder.m_company.setText(c.getCompany());


        String numberType = "";
        String number = "";
        // Only the first number flagged as default is shown. With none, or a null collection, both
        // number views get empty text, which also clears a recycled row.
        final Iterable<ContactNumber> numbers = c.getContactNumbers();
        if (numbers != null) {
            for (ContactNumber cn : numbers) {
                if (cn.isDefaultNumber()) {
                    // only display the default one
                    numberType = cn.getType().toString(); // get ContactNumber Type
                    number = cn.getNumber();

                    break;
                }
            }
        }

        holder.m_contactNumberType.setText(numberType);
        holder.m_contactNumber.setText(number);

        String sortBy = Utils.getSortPhonebook(m_context);

        // just to show the other name attr, such as: "first_name last_name"
        switch (SortBy.valueOf(sortBy)) {
            case LAST_NAME:
                holder.m_firstName.setText(c.getLastName());

                String s = (c.getFirstName() + " " + c.getMidName()).trim();
                if (!s.isEmpty()) {
                    if (!c.getLastName().isEmpty()) {
                        s = ", " + s;
                    }
                }

                holder.m_lastName.setText(s);
                break;
            case FIRST_NAME:
            default:
                holder.m_firstName.setText(m_dataSet.get(position).getFirstName());

                s = (c.getMidName() + " " + c.getLastName()).trim();
                if (!s.isEmpty()) {
                    s = " " + s;
                }

                holder.m_lastName.setText(s);
                break;
        }

        // The listener is replaced on every bind because a recycled row view comes back for
        // another position; a click asks for confirmation before removing that row.
        holder.m_removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeContactItem(position);
            }
        });


        return convertView;
    }

    @Override
    public void setDataSets(List<Contact> dataSets) {
        m_dataSet = dataSets;
        m_sectionIndices = getSectionIndices();
        m_sectionLetters = getSectionLetters();
    }

    /**
     * Kept in the row's tag so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView m_firstName;
        public TextView m_lastName;
        TextView m_company;

        TextView m_contactNumber;
        TextView m_contactNumberType;
        ImageButton m_removeBtn;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
