package com.fenrelio.timpanogos.dialer.ui.fragment.dialer;

import java.util.HashSet;
import java.util.Set;

/**
 * Listen to updates in the dial pad and update the display. We use this so the text edit is updated.
 */
public class DialPadSingletonListener
{
    static private DialPadSingletonListener ourInstance = new DialPadSingletonListener();

    /**
     * A HashSet, so adding the same listener twice registers it once, and the order in which
     * listeners are notified is not defined.
     */
    private Set<IDialPadListener> m_dialPadListeners = new HashSet<>();

    /**
     * There is one slot each for the dial pad and the SIP URI pad. Setting a slot again replaces
     * the previous pad, and either slot may be null.
     */
    private IKeyPadListener m_dialPad;
    private IKeyPadListener m_sipUri;

    /**
     * Get an instance to the singleton
     */
    static public DialPadSingletonListener getInstance()
    {
        return ourInstance;
    }

    /**
     * Constructor
     */
    private DialPadSingletonListener()
    {
    }

    /**
     * Add this to our list
     */
    public void addDialPadHandler(IDialPadListener dialPadListener)
    {
        m_dialPadListeners.add(dialPadListener);
    }

    /**
     * Clear the key pads in the above fragment
     */
    public void clearKeyPad()
    {
        if (m_dialPad != null) {
            m_dialPad.clearKeypad();
        }
        if (m_sipUri != null) {
            m_sipUri.clearKeypad();
        }
    }

    /**
     * Remove this from our list
     */
    public void removeDialPadHandler(IDialPadListener dialPadListener)
    {
        m_dialPadListeners.remove(dialPadListener);
    }

    /**
     * Set the fragment that contains the dialpad
     */
    public void setDialPad(IKeyPadListener dialPadFragment)
    {
        m_dialPad = dialPadFragment;
    }

    /**
     * Set the fragment that contains the sipUri fields
     */
    public void setSipUri(IKeyPadListener sipUriFragment)
    {
        m_sipUri = sipUriFragment;
    }

    /**
     * Make known that the dial pad has been updated
     */
    public void updateDialPad()
    {
        // A listener that adds or removes handlers from inside updateDialPad would change the set
        // during iteration and throw ConcurrentModificationException.
        for (IDialPadListener dialPadListener : m_dialPadListeners) {
            dialPadListener.updateDialPad();
        }
    }
}
