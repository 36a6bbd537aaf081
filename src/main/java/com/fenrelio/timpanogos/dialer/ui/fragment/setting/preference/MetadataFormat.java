/*
 * Holds a mutable pair of a display label and a format string; the date-format spinner adapter in
 * this package shows only the label, while the format string is just stored and returned.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.preference;

public class MetadataFormat {
    private String m_friendlyName;
    private String m_format;
    public MetadataFormat(String friendlyName, String format) {
        m_friendlyName = friendlyName;
        m_format = format;
    }

    public String getFormat() {
        return m_format;
    }

    public String getFriendlyName() {
        return m_friendlyName;
    }

    public void setFormat(String value) {
        m_format = value;
    }

    public void setFriendlyName(String value) {
        m_friendlyName = value;
    }
}
