/*
 * Filters call logs by contact name for the adapter that owns it. The adapter hands over its list
 * and itself. Android's Filter runs performFiltering off the UI thread to build the matching list,
 * then publishResults on the UI thread passes that list back through setDataSets, which recomputes
 * the sections, and refreshes the view.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.logs;

import android.widget.Filter;

import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;

import java.util.ArrayList;
import java.util.List;

public class CallLogFilter extends Filter
{
    private List<CallLog> m_dataSets;
    private CallLogListViewAdapter m_viewAdapter;

    @Override
    protected FilterResults performFiltering( CharSequence constraint )
    {
        FilterResults filterResults = new FilterResults();

        if( m_dataSets != null )
        {
            // An empty or missing query returns the full list object itself, not a copy, so
            // clearing the search brings back every entry.
            if( constraint == null || constraint.length() == 0 )
            {
                filterResults.values = m_dataSets;
                filterResults.count = m_dataSets.size();
            }
            else
            {
                final List<CallLog> callLogs = new ArrayList<>();
                // Both the pattern and each name are upper-cased, so the match is a
                // case-insensitive substring test: "ann" matches "Joanna".
                final String filterPattern = constraint.toString().toUpperCase();

                for( final CallLog callLog : m_dataSets )
                {
                    if( callLog.getContactName().toUpperCase().contains( filterPattern ) )
                    {
                        callLogs.add( callLog );
                    }
                }

                filterResults.values = callLogs;
                filterResults.count = callLogs.size();
            }
        }

        return filterResults;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    protected void publishResults( CharSequence constraint, FilterResults filterResults )
    {
        if( m_viewAdapter != null )
        {
            // When nothing matches, the list view is invalidated instead of told about a change,
            // but the result is still installed first so getCount reads it.
            if( filterResults.count == 0 )
            {
                m_viewAdapter.setDataSets( (List<CallLog>)filterResults.values );
                m_viewAdapter.notifyDataSetInvalidated();
            }
            else
            {
                m_viewAdapter.setDataSets( (List<CallLog>)filterResults.values );
                m_viewAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setDataSet( List<CallLog> dataSet )
    {
        m_dataSets = dataSet;
    }

    public void setViewAdapter( CallLogListViewAdapter viewAdapter )
    {
        m_viewAdapter = viewAdapter;
    }
}
