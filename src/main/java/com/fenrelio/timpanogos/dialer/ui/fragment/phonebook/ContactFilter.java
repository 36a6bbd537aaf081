/*
 * Narrows a contact list to entries whose assembled name contains the typed text, ignoring case,
 * and hands the result to a view adapter. The owner first supplies the full list, the adapter and
 * a context through the setters. performFiltering then builds the matching list on a worker
 * thread, and publishResults swaps it into the adapter. The isPhone flag picks which stored sort
 * preference decides the order in which name parts are joined for matching.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.Context;
import android.widget.Filter;

import com.fenrelio.timpanogos.dialer.jniwrapper.contact.Contact;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.SortBy;
import com.fenrelio.timpanogos.dialer.ui.fragment.AbstractViewAdapter;
import com.fenrelio.timpanogos.dialer.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactFilter extends Filter {

    private List<Contact> m_dataSets;
    private AbstractViewAdapter m_viewAdapter;
    /**
     * True selects the phonebook sort preference, false the favorites one.
     */
    private boolean m_isPhone;

    private Context m_adapterContext;

    public ContactFilter(boolean isPhone) {
        m_isPhone = isPhone;
    }
    public void setDataSet(List<Contact> dataSets) {
        this.m_dataSets = dataSets;
    }

    /**
     * Drops a contact from the list the filter searches, so that an emptied search does not bring
     * it back.
     */
    public void remove(Contact contact) {
        m_dataSets.remove(contact);
    }

    public void setViewAdapter(AbstractViewAdapter viewAdapter) {
        m_viewAdapter = viewAdapter;
    }

    public void setAdapterContext(Context context) {
        m_adapterContext = context;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (m_dataSets != null) {
            // A null or empty query returns the stored list object itself, so the adapter ends up
            // holding the very list this filter searches.
            if (constraint == null || constraint.length() == 0) {
                results.values = m_dataSets;
                results.count = m_dataSets.size();
            } else {
                SortBy sortBy = SortBy.valueOf(m_isPhone? Utils.getSortPhonebook(m_adapterContext) : Utils.getSortFavorite
                        (m_adapterContext));
                List<Contact> contacts = new ArrayList<Contact>();
                // Both the query and each assembled name are upper-cased, so "jo" matches "John".
                String match = constraint.toString().toUpperCase();

                for (Contact c : m_dataSets) {
                    StringBuilder sb = new StringBuilder();
                    // Parts are joined so that a query spanning them can match. Under LAST_NAME
                    // the name reads "Doe Jane Ann". Under any other preference, COMPANY included,
                    // it reads "Jane Ann Doe", with the middle name skipped when empty.
                    switch (sortBy) {
                        case LAST_NAME:
                            sb.append(c.getLastName()).append(" ").append(c.getFirstName()).append(" ").append(c
                                    .getMidName());
                            break;

                        case FIRST_NAME:
                        default:
                        sb.append(c.getFirstName());
                        if (!c.getMidName().isEmpty()) {
                            sb.append(" ").append(c.getMidName());
                        }
                        sb.append(" ").append(c.getLastName());
                    }
                    if (sb.toString().toUpperCase().contains(match)) {
                        contacts.add(c);
                    }
                }

                results.values = contacts;
                results.count = contacts.size();
            }
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (m_viewAdapter != null) {
            // Both branches install the new list; an empty result invalidates the view, and any
            // other result only asks it to redraw.
            if (results.count == 0) {
                m_viewAdapter.setDataSets((List<Contact>) results.values);
                m_viewAdapter.notifyDataSetInvalidated();
            } else {
                m_viewAdapter.setDataSets((List<Contact>) results.values);
                m_viewAdapter.notifyDataSetChanged();
            }
        }

    }

}
