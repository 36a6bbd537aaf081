/*
 * Adapter showing a list of strings, one TextView per row. It reuses recycled rows through a
 * holder stored in each row's tag. Item ids equal positions, which is why the list fragment logs
 * id and position as the same number.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;

import java.util.Arrays;
import java.util.List;

public class SettingsListViewAdapter extends BaseAdapter {

    private final Context m_context;
    private final LayoutInflater m_inflater;
    private List<String> m_dataSet;

    public SettingsListViewAdapter(Context context, List<String> dataset) {
        super();
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);
        m_dataSet = dataset;
    }

    public SettingsListViewAdapter(Context context, String[] dataset) {
        // Arrays.asList wraps the array as a fixed-size list backed by it, so getCount always
        // matches the array length.
        this(context, Arrays.asList(dataset));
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
        // Rows have no stable ids of their own. A list of 4 items yields ids 0 to 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no recycled row is available. The row is inflated once and its
        // TextView lookup is cached in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_inflater.inflate(R.layout.fragment_content_settings_list_item, parent, false);

            holder.m_title = (TextView) convertView.findViewById(R.id.setting_item);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each call rebinds the text because a recycled row still shows the text of its earlier
        // position.
        holder.m_title.setText(m_dataSet.get(position).toString());

        return convertView;
    }

    class ViewHolder {

        public TextView m_title;
    }
}
