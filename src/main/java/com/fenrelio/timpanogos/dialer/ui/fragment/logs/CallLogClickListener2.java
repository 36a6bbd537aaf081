package com.fenrelio.timpanogos.dialer.ui.fragment.logs;

import android.view.View;

/**
 * Routes clicks to handleClick2 on the call log list fragment it was built with.
 */
final class CallLogClickListener2 implements View.OnClickListener
{
    private final Object fragment;

    public CallLogClickListener2( final Object fragment )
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
        ((CallLogListFragment)fragment).handleClick2( view );
    }
}
