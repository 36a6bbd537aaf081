package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for done button on any fragment container, which is placed near tittle in toolbar.
 */
public interface DoneButtonControlView {

    /**
     * Displays or hide done button on a toolbar.
     *
     * @param isVisible indicates whether done button should be visible or not
     */
    void displayDoneButton(boolean isVisible);

    /**
     * Initializes done button.
     */
    void setupDoneButton();
}
