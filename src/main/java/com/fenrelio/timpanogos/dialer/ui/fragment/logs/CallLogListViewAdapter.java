/*
 * Feeds call logs into a list with sticky date headers, fast-scroll sections and name search.
 * Consecutive entries with the same call date form a section. Their start positions and index
 * letters are recomputed whenever the list is replaced, and the header, position and section
 * lookups all read those arrays. Rows show name, company, number, start time, duration and a
 * coloured call type, with date and time patterns chosen from the user's preference strings. A
 * CallLogFilter holding the same list calls back into setDataSets to swap in search results.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.logs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLog;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallLogManager;
import com.fenrelio.timpanogos.dialer.jniwrapper.calllog.CallType;
import com.fenrelio.timpanogos.dialer.jniwrapper.preferencesSettings.PreferencesSettings;
import com.fenrelio.timpanogos.dialer.ui.fragment.AbstractViewAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CallLogListViewAdapter extends AbstractViewAdapter<CallLog> implements SectionIndexer, StickyListHeadersAdapter
{
    private final Context m_context;
    private PreferencesSettings m_preferencesSettings;

    class HeaderViewHolder
    {
        TextView text;
    }

    class ViewHolder
    {
        TextView contactName;
        TextView company;
        TextView contactNumber;
        TextView startTime;
        TextView duration;
        TextView callType;
    }

    private LayoutInflater m_inflater;
    private List<CallLog> m_dataSet;
    /**
     * Start position of each run of equal call dates, in ascending order and beginning at 0 when
     * the list is not empty. setDataSets and clearAll keep it in step with m_dataSet.
     */
    private int[] m_sectionIndices;
    /**
     * One index letter per entry of m_sectionIndices, handed out by getSections.
     */
    private Character[] m_sectionLetters;
    private CallLogFilter m_callLogFilter;

    public CallLogListViewAdapter( Context context, List<CallLog> dataSet, PreferencesSettings preferencesSettings )
    {
        m_context = context;
        m_preferencesSettings = preferencesSettings;

        m_inflater = LayoutInflater.from( context );
        m_dataSet = dataSet;
        m_sectionIndices = getSectionIndices();
        m_sectionLetters = getSectionLetters();

        // The filter shares the same list object as the adapter until a search shows a copy.
        m_callLogFilter = new CallLogFilter();
        m_callLogFilter.setDataSet( m_dataSet );
        m_callLogFilter.setViewAdapter( this );
    }

    /**
     * Walks the list once and records each index where the call date differs from the current run.
     * Dates A, A, B, B, B, A give [0, 2, 5], because a date that comes back later opens a new
     * section. An empty list gives an empty array.
     */
    private int[] getSectionIndices()
    {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();

        if( !m_dataSet.isEmpty() )
        {
            Date lastDate = m_dataSet.get( 0 ).getCallDate();
            sectionIndices.add( 0 );

            for( int i = 1; i < m_dataSet.size(); i++ )
            {
                if( !m_dataSet.get( i ).getCallDate().equals( lastDate ) )
                {
                    lastDate = m_dataSet.get( i ).getCallDate();
                    sectionIndices.add( i );
                }
            }
        }

        int[] sections = new int[sectionIndices.size()];
        for( int i = 0; i < sectionIndices.size(); i++ )
        {
            sections[i] = sectionIndices.get( i );
        }

        return sections;
    }

    /**
     * Takes the first character of each section's Date.toString(), upper-cased, so several
     * sections can share a letter.
     */
    private Character[] getSectionLetters()
    {
        Character[] letters = new Character[m_sectionIndices.length];
        for( int i = 0; i < m_sectionIndices.length; i++ )
        {
            letters[i] = m_dataSet.get( m_sectionIndices[i] ).getCallDate().toString().toUpperCase().charAt( 0 );
        }

        return letters;
    }

    /**
     * Deletes every stored call log, not only the visible ones, then empties the shown list and
     * gives it to the filter as well.
     */
    public void clearAll()
    {
        // The section arrays are reset because the list they index is about to be emptied, and
        // stale starts would point past its end.
        m_sectionIndices = new int[0];
        m_sectionLetters = new Character[0];
        CallLogManager.getInstance().deleteAllCallLogs();
        m_dataSet.clear();
        m_callLogFilter.setDataSet( m_dataSet );
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return m_dataSet.size();
    }

    @Override
    public Filter getFilter()
    {
        return m_callLogFilter;
    }

    @Override
    public long getHeaderId( int position )
    {
        // One header per call date.
        return m_dataSet.get( position ).getCallDate().getTime();
    }

    @Override
    public View getHeaderView( int position, View convertView, ViewGroup parent )
    {
        HeaderViewHolder holder;
        if( convertView == null )
        {
            holder = new HeaderViewHolder();
            convertView = m_inflater.inflate( R.layout.list_item_section, parent, false );
            holder.text = (TextView)convertView.findViewById( R.id.list_item_section_text );
            convertView.setTag( holder );
        }
        else
        {
            holder = (HeaderViewHolder)convertView.getTag();
        }

        DateTime dateTime = new DateTime( m_dataSet.get( position ).getCallDate().getTime() );
        String dateFormatted;

        // The stored preference is compared case-insensitively against each known label. Any value
        // that matches none of them falls through to the month-first, two-digit-year pattern. The
        // device locale supplies the day and month names.
        if( m_preferencesSettings.getDateFormat().equalsIgnoreCase( "Day, Month Date, Year" ) )
        {
            dateFormatted = dateTime.toString( "E, MMMM d, yyyy", Locale.getDefault() );
        }
        else if( m_preferencesSettings.getDateFormat().equalsIgnoreCase( "Day, Date Month, Year" ) )
        {
            dateFormatted = dateTime.toString( "E, d MMMM, yyyy", Locale.getDefault() );
        }
        else if( m_preferencesSettings.getDateFormat().equalsIgnoreCase( "DD/MM/YYYY" ) )
        {
            dateFormatted = dateTime.toString( "dd/MM/yyyy", Locale.getDefault() );
        }
        else if( m_preferencesSettings.getDateFormat().equalsIgnoreCase( "DD/MM/YY" ) )
        {
            dateFormatted = dateTime.toString( "dd/MM/yy", Locale.getDefault() );
        }
        else if( m_preferencesSettings.getDateFormat().equalsIgnoreCase( "MM/DD/YYYY" ) )
        {
            dateFormatted = dateTime.toString( "MM/dd/yyyy", Locale.getDefault() );
        }
        else
        {
            dateFormatted = dateTime.toString( "MM/dd/yy", Locale.getDefault() );
        }

        holder.text.setText( dateFormatted );

        return convertView;
    }

    @Override
    public Object getItem( int position )
    {
        return m_dataSet.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        return m_dataSet.get( position ).getId();
    }

    /**
     * Clamps an out-of-range section to the first or last one. With no sections, every lookup maps
     * to position 0.
     */
    @Override
    public int getPositionForSection( int section )
    {
        if( m_sectionIndices.length == 0 )
        {
            return 0;
        }

        if( section >= m_sectionIndices.length )
        {
            section = m_sectionIndices.length - 1;
        }
        else if( section < 0 )
        {
            section = 0;
        }

        return m_sectionIndices[section];
    }

    /**
     * Returns the last section whose start is at or below the position. With starts [0, 2, 5],
     * position 3 stops at 5 and yields 1, and position 7 passes every start and yields 2.
     */
    @Override
    public int getSectionForPosition( int position )
    {
        for( int i = 0; i < m_sectionIndices.length; i++ )
        {
            if( position < m_sectionIndices[i] )
            {
                return i - 1;
            }
        }

        return m_sectionIndices.length - 1;
    }

    @Override
    public Object[] getSections()
    {
        return m_sectionLetters;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        ViewHolder holder;
        // A recycled row carries its holder as its tag, so findViewById runs only when a new row
        // is inflated.
        if( convertView == null )
        {
            holder = new ViewHolder();
            convertView = m_inflater.inflate( R.layout.fragment_content_logs_item, parent, false );

            holder.contactName = (TextView)convertView.findViewById( R.id.call_logs_contact_name );
            holder.company = (TextView)convertView.findViewById( R.id.call_logs_contact_company );
            holder.contactNumber = (TextView)convertView.findViewById( R.id.call_logs_contact_number );
            holder.startTime = (TextView)convertView.findViewById( R.id.call_logs_start_time );
            holder.duration = (TextView)convertView.findViewById( R.id.call_logs_duration );
            holder.callType = (TextView)convertView.findViewById( R.id.call_logs_call_type );
            convertView.setTag( holder );
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        try
        {
            // The stored name holds UTF-8 bytes read as ISO-8859-1; decode them again as UTF-8
            String name = new String( m_dataSet.get( position ).getContactName().getBytes( "ISO-8859-1" ), "UTF-8" );
            holder.contactName.setText( name );
        }
        catch( UnsupportedEncodingException e )
        {
            // If decoding fails, the name view is left with whatever text it already had.
            e.printStackTrace();
        }
        holder.company.setText( m_dataSet.get( position ).getCompany() );
        holder.contactNumber.setText( m_dataSet.get( position ).getCallNumber() );

        DateTime dateTime = new DateTime( m_dataSet.get( position ).getStartTime().getTime() );
        // Uses the same preference-string scheme as the header date. Unmatched values fall back to
        // 24-hour time with seconds.
        if( m_preferencesSettings.getTimeFormat().equalsIgnoreCase( "HH:MM AM/PM" ) )
        {
            holder.startTime.setText( dateTime.toString( "hh:mm a" ) );
        }
        else if( m_preferencesSettings.getTimeFormat().equalsIgnoreCase( "HH:MM:SS AM/PM" ) )
        {
            holder.startTime.setText( dateTime.toString( "hh:mm:ss a" ) );
        }
        else if( m_preferencesSettings.getTimeFormat().equalsIgnoreCase( "HH:MM (24 Hour Clock)" ) )
        {
            holder.startTime.setText( dateTime.toString( "HH:mm" ) );
        }
        else
        {
            holder.startTime.setText( dateTime.toString( "HH:mm:ss" ) );
        }

        // Splits the duration, taken as seconds, into hours, minutes and seconds. 3725 gives 1, 2
        // and 5, shown as "01:02:05". Hours do not wrap, so 100 hours or more print three digits.
        int callDuration = m_dataSet.get( position ).getCallDuration();
        int hours = callDuration / 3600;
        int minutes = (callDuration % 3600) / 60;
        int seconds = (callDuration % 3600) % 60;
        holder.duration.setText( String.format( "%02d:%02d:%02d", hours, minutes, seconds ) );

        CallType callType = m_dataSet.get( position ).getCallType();
        holder.callType.setText( callType.toString() );

        // Only the three listed types set a colour. Any other type keeps the colour the view
        // already had.
        switch( callType )
        {
            case Missed:
                holder.callType.setTextColor( ContextCompat.getColor( m_context, R.color.md_red_800 ) );
                break;
            case Placed:
                holder.callType.setTextColor( ContextCompat.getColor( m_context, R.color.md_grey_800 ) );
                break;
            case Received:
                holder.callType.setTextColor( ContextCompat.getColor( m_context, R.color.md_green_700 ) );
                break;
            default:
                break;
        }

        // The call-type text can change length on a recycled row, so the containing layout is
        // asked to measure again.
        holder.callType.getParent().requestLayout();

        return convertView;
    }

    /**
     * Swaps the list reference and recomputes its section indices and letters.
     */
    @Override
    public void setDataSets( List<CallLog> dataSets )
    {
        // CallLogFilter passes either the full list or a filtered copy here. From then on,
        // getCount, getItem and the section lookups all read the new list.
        m_dataSet = dataSets;
        m_sectionIndices = getSectionIndices();
        m_sectionLetters = getSectionLetters();
    }
}
