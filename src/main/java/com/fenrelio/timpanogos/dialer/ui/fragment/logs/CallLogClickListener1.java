package com.fenrelio.timpanogos.dialer.ui.fragment.logs;

import android.view.View;

/**
 * Routes clicks to handleClick1 on the call log list fragment it was built with.
 */
final class CallLogClickListener1 implements View.OnClickListener
{
    private final Object fragment;

    public CallLogClickListener1( final Object fragment )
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
        ((CallLogListFragment)fragment).handleClick1( view );
    }
}
