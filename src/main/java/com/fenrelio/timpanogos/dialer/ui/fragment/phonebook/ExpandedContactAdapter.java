/*
 * A read-only list adapter that shows each ContactNumber's type and number in a row. It keeps a
 * reference to the caller's list rather than a copy, so the count and the rows always follow that
 * list. Rows are recycled through a ViewHolder kept in each view's tag, which avoids repeated view
 * lookups. Item ids are the numbers' own ids, not their positions.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.contact.ContactNumber;

import java.util.List;

public class ExpandedContactAdapter extends BaseAdapter {
    private List<ContactNumber> m_dataSet;
    private LayoutInflater m_inflater;
    private final Context m_context;

    public ExpandedContactAdapter(Context context, final List<ContactNumber> dataSet) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_dataSet = dataSet;
    }

    @Override
    public int getCount() {
        return m_dataSet.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its holder attached only when no recycled view is offered.
        // Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_inflater.inflate(R.layout.fragment_content_phonebook_expanded_contact_number_item, parent, false);

            holder.m_type = (TextView) convertView.findViewById(R.id.expanded_contact_number_type);
            holder.m_numValue = (TextView) convertView.findViewById(R.id.expanded_contact_number_value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The type label uses the enum's toString, and the text is reset on every bind because
        // recycled rows still hold old values.
        holder.m_type.setText(m_dataSet.get(position).getType().toString());
        holder.m_numValue.setText(m_dataSet.get(position).getNumber());

        return convertView;
    }

    class ViewHolder {
        TextView m_type;
        TextView m_numValue;
    }

}
