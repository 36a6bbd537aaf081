/*
 * Adapts a list of USB serial ports for a spinner. Each port is shown as text built from its
 * driver name and device path. The closed spinner and its dropdown rows use different built-in
 * Android layouts and slightly different label formats. Every constructor forwards to ArrayAdapter
 * and then caches a LayoutInflater from the context, which both view builders need.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.List;

public class GenderSerialPort extends ArrayAdapter<UsbSerialPort> {

    private Context m_context;
    /**
     * Fetched once in each constructor so row inflation does not look up the system service on
     * every call.
     */
    private LayoutInflater m_layoutInflater;

    public GenderSerialPort(Context context, int resource) {
        super(context, resource);
        m_context=context;
        m_layoutInflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderSerialPort(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        m_context=context;
        m_layoutInflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderSerialPort(Context context, int resource, int textViewResourceId, List<UsbSerialPort> objects) {
        super(context, resource, textViewResourceId, objects);
        m_context=context;
        m_layoutInflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderSerialPort(Context context, int resource, int textViewResourceId, UsbSerialPort[] objects) {
        super(context, resource, textViewResourceId, objects);
        m_context=context;
        m_layoutInflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderSerialPort(Context context, int resource, List<UsbSerialPort> objects) {
        super(context, resource, objects);
        m_context=context;
        m_layoutInflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GenderSerialPort(Context context, int resource, UsbSerialPort[] objects) {
        super(context, resource, objects);
        m_context=context;
        m_layoutInflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a dropdown row. A new row is always inflated, so the convertView passed in is
     * ignored. The label is the driver name, the literal " 1", then the device path in parentheses
     * with no space before "(". A null item in the adapter makes getItem(position) throw a
     * NullPointerException here.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        convertView = m_layoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getDriverName() + " 1" + "(" + getItem(position).getDevPath() + ")");
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Routes dropdown rows to the builder that uses the dropdown layout and label format.
        return getCustomView(position, convertView, parent);
    }

    /**
     * Builds the collapsed spinner view, labelled "driverName (devPath)" with a space before the
     * parenthesis. A fresh view is inflated on each call.
     */
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        convertView = m_layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        TextView textView=(TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(getItem(position).getDriverName() + " (" + getItem(position).getDevPath() + ")");
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNormalView(position, convertView, parent);
    }
}
