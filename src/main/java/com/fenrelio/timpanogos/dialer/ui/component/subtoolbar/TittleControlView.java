package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Contract for showing and setting up the title area of the subtoolbar.
 */
public interface TittleControlView {
    /**
     * Displays or hide tittle control view.
     */
    void displayTittleControlView(boolean isVisible);

    /**
     * Initializes tittle control view.
     */
    void setupTittleControlView();
}
