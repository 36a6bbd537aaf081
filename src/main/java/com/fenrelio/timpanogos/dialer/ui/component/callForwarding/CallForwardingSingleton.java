package com.fenrelio.timpanogos.dialer.ui.component.callForwarding;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;

/**
 * Process-wide holder for the call forwarding screen state, its view handler, the tab host
 * activity and an optional screen-update listener.
 */
public class CallForwardingSingleton
{
    private static CallForwardingSingleton m_callFWSingleton = null;

    private CallForwardingViewHandler m_callForwardingViewHandler;
    private ICallForwardingScreenUpdaterListener m_updateScreen = null;

    private TabHostActivity m_tabHostActivity;

    private boolean m_isShowing;
    private boolean m_isHideTemp;

    /**
     * Private constructor, non-instantiable from outside
     */
    private CallForwardingSingleton()
    {
        m_isShowing = false;
        m_isHideTemp = false;
    }

    /**
     * This will return the instance of CallForwardingSingleton
     *
     * @return the reference to the singleton
     */
    public static synchronized CallForwardingSingleton getInstance()
    {
        if( m_callFWSingleton == null )
        {
            m_callFWSingleton = new CallForwardingSingleton();
        }

        return m_callFWSingleton;
    }

    /**
     * Does nothing unless the screen is marked showing. When it is only hidden temporarily, the
     * listener is asked to update instead of closing the screen.
     */
    public void checkAndShowCallFW()
    {
        if( m_isShowing )
        {
            if( m_isHideTemp )
            {
                updateScreen( true );
            }
            else
            {
                // The flag is cleared before toggling the view, so the handler sees the screen as
                // no longer showing. This needs a view handler to have been set.
                m_isShowing = false;
                m_callForwardingViewHandler.showHideCallForwardingView();
            }
        }
    }

    /**
     * This is used for resetting the update screen
     */
    public void clearUpdateScreen()
    {
        // After this, updateScreen calls are silently ignored until a new listener is set.
        m_updateScreen = null;
    }

    /**
     * Resets the update screen when it is still the given listener
     */
    public void clearUpdateScreen( ICallForwardingScreenUpdaterListener updateScreen )
    {
        if( m_updateScreen == updateScreen )
        {
            m_updateScreen = null;
        }
    }

    /**
     * Gets the reference to the callForwardingViewHandler object
     *
     * @return CallForwardingViewHandler
     */
    public CallForwardingViewHandler getCallForwardingViewHandler()
    {
        return m_callForwardingViewHandler;
    }

    /**
     * Gets the reference to the TabHostActivity
     *
     * @return TabHostActivity
     */
    public TabHostActivity getTabHostActivity()
    {
        return m_tabHostActivity;
    }

    /**
     * @return is call forwarding hidden temporarily.
     */
    public boolean isHideTemp()
    {
        return m_isHideTemp;
    }

    /**
     * True means the call forwarding screen is showing, false means it is not.
     *
     * @return the flag
     */
    public boolean isShowing()
    {
        return m_isShowing;
    }

    /**
     * Resets the call forwarding view to its default in-call state
     */
    public void resetToDefault()
    {
        // Needs the view handler to be set first, or this call fails with a null reference.
        m_callForwardingViewHandler.resetToDefaultInCall(false);
    }

    /**
     * setting the callForwardingViewHandler object into singleton
     *
     * @param callFWViewHandler
     */
    public void setCallForwardingViewHandler( CallForwardingViewHandler callFWViewHandler )
    {
        m_callForwardingViewHandler = callFWViewHandler;
    }

    /**
     * set to hide the call forwarding screen temporarily or not
     * @param isHideTemp
     */
    public void setHideTemp( boolean isHideTemp )
    {
        m_isHideTemp = isHideTemp;
    }

    /**
     * This will set a flag for whether call forwarding is showing or the default screen is being shown
     *
     * @param value true call forwarding screen is being shown. False otherwise.
     */
    public void setShowing( boolean value )
    {
        m_isShowing = value;
    }

    /**
     * Setting the reference to the TabHostActivity
     *
     * @param tabHostActivity
     */
    public void setTabHostActivity( TabHostActivity tabHostActivity )
    {
        m_tabHostActivity = tabHostActivity;
    }

    /**
     * The setter method for the listener
     *
     * @param updateScreen
     */
    public void setUpdateScreen( ICallForwardingScreenUpdaterListener updateScreen )
    {
        m_updateScreen = updateScreen;
    }

    /**
     * Notifies the listener, if any, to update the screen for call forwarding
     */
    public void updateScreen( boolean calledFromCallFW )
    {
        if( m_updateScreen != null )
        {
            m_updateScreen.updateScreenForCallForwarding( calledFromCallFW );
        }
    }

}
