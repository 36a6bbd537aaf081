package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for speed dial button on any fragment container, which is placed near tittle in toolbar. Pressing on button
 * opens speed dial dialog
 */
public interface SpeedDialControlView {

    /**
     * Displays or hide speed dial button on a toolbar.
     *
     * @param isVisible indicates whether speed dial button should be visible or not
     */
    void displaySpeedDialControlView(boolean isVisible);

    /**
     * Initializes speed dial button.
     */
    void setupSpeedDialControlView();
}
