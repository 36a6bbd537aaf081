package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for save button on any fragment container, which is placed near tittle in toolbar.
 */
public interface SaveButtonControlView {

    /**
     * Displays or hide save button on a toolbar.
     *
     * @param isVisible indicates whether save button should be visible or not
     */
    void displaySaveButton(boolean isVisible);

    /**
     * Initializes save button.
     */
    void setupSaveButton();
}
