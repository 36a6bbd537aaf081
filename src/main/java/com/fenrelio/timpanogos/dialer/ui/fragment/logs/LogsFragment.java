/*
 * Container fragment for call logs that fills its placeholder with the call-log list.
 * onActivityCreated installs a CallLogListFragment only while a flag says the view is not yet set
 * up. onSaveInstanceState writes that flag, and it is read back when the fragment is recreated, so
 * a restored container does not install a second list.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.logs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;

public class LogsFragment extends BaseContainerFragment
{
    public static final String TAG = LogsFragment.class.getName();
    private boolean mIsViewInitialized;

    @Override
    public void doDefaultActions()
    {
    }

    @Override
    public int getPlaceHolderId()
    {
        return R.id.call_log_place_holder;
    }

    @Override
    protected void initFirstView()
    {
        Log.e( TAG, "initializing view" );
        replaceFragment( new CallLogListFragment(), false, true, false );

    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        // A fresh start has no saved bundle, so the flag keeps its default of false and the list
        // is installed.
        if( savedInstanceState != null )
        {
            // Restore whether the view was already initialized
            mIsViewInitialized = savedInstanceState.getBoolean( IS_VIEW_INITIALIZED, false );
        }

        if( !mIsViewInitialized )
        {
            // Set the first view of the container
            mIsViewInitialized = true;
            // The flag is set before the list is installed, so a state save that happens
            // afterwards already records true.
            initFirstView();
        }
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        // The name is set on attach, before onActivityCreated or any view work runs.
        setFragmentName( LogsFragment.class.getSimpleName() );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_content_logs, container, false );
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Stores the flag under the same key that onActivityCreated reads back.
        outState.putBoolean( IS_VIEW_INITIALIZED, mIsViewInitialized );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
    }

}
