package com.fenrelio.timpanogos.dialer.ui.fragment.logs;

import android.view.View;

/**
 * Routes clicks to handleClick3 on the call log list fragment it was built with.
 */
final class CallLogClickListener3 implements View.OnClickListener
{
    private final Object fragment;

    public CallLogClickListener3( final Object fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick( final View view )
    {
        handleClick( view );
    }

    private final void handleClick( final View view )
    {
        ((CallLogListFragment)fragment).handleClick3( view );
    }
}
