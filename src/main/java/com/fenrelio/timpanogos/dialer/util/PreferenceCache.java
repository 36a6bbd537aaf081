package com.fenrelio.timpanogos.dialer.util;

/**
 * Process-wide holder of preference changes that take effect at once, without a restart.
 */
public class PreferenceCache {

    private static PreferenceCache m_instance = new PreferenceCache();

    public static PreferenceCache getInstance() {
        return m_instance;
    }

    private PreferenceCache() {
    }

    /**
     * Disabling the screen saver keeps the running activity's screen on; enabling it lets the
     * screen turn off again.
     */
    public void setDisableScreen(boolean disableScreen) {
        Utils.enableDisableScreenSaver(!disableScreen);
    }
}
