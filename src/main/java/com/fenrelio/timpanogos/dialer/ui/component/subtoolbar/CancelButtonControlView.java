package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for cancel button on any fragment container, which is placed near tittle in toolbar.
 */
public interface CancelButtonControlView {

    /**
     * Displays or hide cancel button on a toolbar.
     *
     * @param isVisible indicates whether cancel button should be visible or not
     */
    void displayCancelButton(boolean isVisible);

    /**
     * Initializes cancel button.
     */
    void setupCancelButton();
}
