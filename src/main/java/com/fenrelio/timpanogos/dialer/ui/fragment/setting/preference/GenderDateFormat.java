/*
 * Shows MetadataFormat items in a spinner by their friendly names. The items live only in
 * ArrayAdapter's storage, supplied through whichever constructor is used. getView and
 * getDropDownView each delegate to a builder that inflates a fresh platform row and sets its text1
 * label from the item's getFriendlyName. The format string of an item is never displayed.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class GenderDateFormat extends ArrayAdapter<MetadataFormat> {

    private Context m_context;
    private LayoutInflater m_layoutInflater;

    public GenderDateFormat(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        m_context = context;
        // Fetched from the context once; both row builders reuse it for every inflation.
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderDateFormat(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderDateFormat(Context context, int resource, int textViewResourceId, List<MetadataFormat> objects) {
        super(context, resource, textViewResourceId, objects);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderDateFormat(Context context, int resource, int textViewResourceId, MetadataFormat[] objects) {
        super(context, resource, textViewResourceId, objects);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderDateFormat(Context context, int textViewResourceId, List<MetadataFormat> objects) {
        super(context, textViewResourceId, objects);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderDateFormat(Context context, int textViewResourceId, MetadataFormat[] objects) {
        super(context, textViewResourceId, objects);
        m_context = context;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new drop-down row is inflated per call and convertView is not read; passing parent
        // with attachToRoot false gives the row the parent's layout parameters, while the spinner
        // attaches the row itself.
        View row = m_layoutInflater.inflate(
                android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        // A null item at this position throws NullPointerException here; an item built with the
        // friendly name Short and any format shows just Short.
        label.setText(this.getItem(position).getFriendlyName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getNormalView(int position, View convertView, ViewGroup parent) {
        // Uses the closed-spinner layout instead of the drop-down one and otherwise matches
        // getCustomView step for step, so the selected entry and its list entry carry the same
        // label.
        View row = m_layoutInflater.inflate(
                android.R.layout.simple_spinner_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        label.setText(this.getItem(position).getFriendlyName());
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNormalView(position, convertView, parent);
    }
}
