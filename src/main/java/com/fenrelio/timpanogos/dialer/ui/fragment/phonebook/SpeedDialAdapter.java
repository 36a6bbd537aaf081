/*
 * The adapter for the speed-dial drop-down. It passes only a layout to ArrayAdapter and overrides
 * the count, the items and the row views so that all of them read from its own list of
 * SpeedDialNumber objects. That list is the one ContactNumberView gets from its listener, so flag
 * and index changes made on click show up in the rows. Position 0 is always drawn as the None row,
 * whatever that entry's index is. The value colour marks slots whose value is the None text.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;

import java.util.List;

public class SpeedDialAdapter extends ArrayAdapter {
    private List<SpeedDialNumber> m_dataSet;
    private LayoutInflater m_inflater;
    private final Context m_context;

    public SpeedDialAdapter(Context context, final List<SpeedDialNumber> dataSet) {
        super(context, R.layout.fragment_content_phonebook_speed_dial_item);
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
        // The item id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_inflater.inflate(R.layout.fragment_content_phonebook_speed_dial_item, parent, false);

            holder.m_index = (TextView) convertView.findViewById(R.id.speed_dial_index_number);
            holder.m_assignedValue = (TextView) convertView.findViewById(R.id.speed_dial_assigned_value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row 0 shows the None label and an empty value. Every other row shows the entry's index
        // and value.
        if (position == 0) {
            holder.m_index.setText(m_context.getResources().getString(R.string.None));
            holder.m_assignedValue.setText("");
        } else {
            holder.m_index.setText(String.valueOf(m_dataSet.get(position).getIndex()));
            holder.m_assignedValue.setText(m_dataSet.get(position).getValue());
        }

        // The comparison ignores case. Values equal to the None string are grey and all others are
        // orange, and the colour is set every time because rows are recycled.
        if (m_dataSet.get(position).getValue().equalsIgnoreCase(m_context.getResources().getString(R.string.None)))
            holder.m_assignedValue.setTextColor(ContextCompat.getColor(m_context,R.color.custom_grey_lighter_67_pct));
        else
            holder.m_assignedValue.setTextColor(ContextCompat.getColor(m_context,R.color.custom_orange_lighter_65_pct));

        return convertView;
    }

    class ViewHolder {
        TextView m_index;
        TextView m_assignedValue;
    }


}
