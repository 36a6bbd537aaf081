package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for clear button on any fragment container, which is placed near tittle in toolbar.
 */
public interface ClearButtonControlView {

    /**
     * Displays or hide clear button on a toolbar.
     *
     * @param isVisible indicates whether clear button should be visible or not
     */
    void displayClearButton(boolean isVisible);

    /**
     * Initializes clear button.
     */
    void setupClearButton();
}
