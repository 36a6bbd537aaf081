/*
 * Displays Integer values in a spinner as their decimal text. Items are kept only in
 * ArrayAdapter's storage, filled by the constructor used. Both the closed view and each drop-down
 * entry are made by inflating a platform spinner layout and putting the item's toString into its
 * text1 view. getView and getDropDownView only forward to the matching builder.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class GenderKeepFreqSpinAdapter extends ArrayAdapter<Integer> {

    private Context m_context;
    private LayoutInflater m_layoutInflater;

    public GenderKeepFreqSpinAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        m_context = context;
        // Resolved from the context at construction; every later inflation goes through this
        // instance.
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderKeepFreqSpinAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderKeepFreqSpinAdapter(Context context, int resource, int textViewResourceId, List<Integer> objects) {
        super(context, resource, textViewResourceId, objects);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderKeepFreqSpinAdapter(Context context, int resource, int textViewResourceId, Integer[] objects) {
        super(context, resource, textViewResourceId, objects);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderKeepFreqSpinAdapter(Context context, int textViewResourceId, List<Integer> objects) {
        super(context, textViewResourceId, objects);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderKeepFreqSpinAdapter(Context context, int textViewResourceId, Integer[] objects) {
        super(context, textViewResourceId, objects);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new drop-down row and leaves convertView unused; attachToRoot is
        // false because the spinner adds the row it gets back.
        View row = m_layoutInflater.inflate(
                android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        // Integer.toString yields the plain decimal form, so an item of 30 shows 30 and -1 shows
        // -1; a null element throws NullPointerException at this call.
        label.setText(this.getItem(position).toString());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getNormalView(int position, View convertView, ViewGroup parent) {
        // Closed-spinner counterpart of getCustomView, differing only in the layout it inflates.
        View row = m_layoutInflater.inflate(
                android.R.layout.simple_spinner_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        // Same conversion as the drop-down row, so the selected value and its list entry read
        // identically.
        label.setText(this.getItem(position).toString());
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNormalView(position, convertView, parent);
    }
}
