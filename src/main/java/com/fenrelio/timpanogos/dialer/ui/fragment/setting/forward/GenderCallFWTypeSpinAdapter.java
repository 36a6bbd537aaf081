/*
 * Renders a spinner of CallForwardingType values as fixed English labels. Each constructor hands
 * its items to ArrayAdapter and also fills m_data, either by keeping the passed list or by copying
 * the array one element at a time. getView builds the closed spinner row and getDropDownView
 * builds each drop-down row. Both inflate a platform layout and write getFriendlyName of the item
 * at that position into its text1 view, and they differ only in which layout they inflate.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.jniwrapper.communication.CallForwardingType;

import java.util.ArrayList;
import java.util.List;

/**
 * GenderCallFWTypeSpinAdapter
 * Customized Adapter for Gender Call Forwarding Type Spinner
 */
public class GenderCallFWTypeSpinAdapter extends ArrayAdapter<CallForwardingType> {

    private Context m_context;
    /**
     * Obtained once per constructor from the context, so every row inflation uses the same
     * inflater.
     */
    private LayoutInflater m_layoutInflater;
    /**
     * Rows are read from the ArrayAdapter's own storage, which the count also reads, not from this
     * list.
     */
    private List<CallForwardingType> m_data = new ArrayList<CallForwardingType>();

    public GenderCallFWTypeSpinAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderCallFWTypeSpinAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderCallFWTypeSpinAdapter(Context context, int resource, int textViewResourceId, List<CallForwardingType> list) {
        super(context, resource, textViewResourceId, list);
        m_data = list;
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderCallFWTypeSpinAdapter(Context context, int resource, int textViewResourceId, CallForwardingType[] objects) {
        super(context, resource, textViewResourceId, objects);
        // The element-by-element copy leaves m_data as its own ArrayList holding the same items,
        // in the same order, as the array given to ArrayAdapter.
        for (int i = 0; i < objects.length; i++) {
            m_data.add(objects[i]);
        }
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderCallFWTypeSpinAdapter(Context context, int textViewResourceId, List<CallForwardingType> list) {
        super(context, textViewResourceId, list);
        m_data = list;
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderCallFWTypeSpinAdapter(Context context, int textViewResourceId, CallForwardingType[] objects) {
        super(context, textViewResourceId, objects);
        for (int i = 0; i < objects.length; i++) {
            m_data.add(objects[i]);
        }
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps the three handled types to their labels; any other constant keeps the empty string, so
     * its row shows no text. A null item fails at the switch with NullPointerException, because
     * switching on an enum reads its ordinal.
     */
    private String getFriendlyName(CallForwardingType cf_type) {
        String callFW_type = "";
        switch (cf_type) {
            case UNCONDITIONAL:
                callFW_type = "All Calls";
                break;
            case BUSY:
                callFW_type = "Forward on Busy";
                break;
            case NO_REPLY:
                callFW_type = "Forward on No Answer";
                break;
        }
        return callFW_type;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Inflates a new drop-down row on every call without reading convertView; attachToRoot is
        // false because the spinner adds the returned row itself.
        View row = m_layoutInflater.inflate(
                android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        // getItem reads ArrayAdapter's storage, so position must lie below getCount(); for
        // example, BUSY at that position yields the label Forward on Busy.
        label.setText(this.getFriendlyName(getItem(position)));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getNormalView(int position, View convertView, ViewGroup parent) {
        // Same steps as getCustomView but with the closed-spinner layout, so the selected value
        // appears in the compact item style.
        View row = m_layoutInflater.inflate(
                android.R.layout.simple_spinner_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        label.setText(this.getFriendlyName(getItem(position)));
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNormalView(position, convertView, parent);
    }
}
