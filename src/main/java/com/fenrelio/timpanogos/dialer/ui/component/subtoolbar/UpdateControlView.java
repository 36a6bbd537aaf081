package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for update button on any fragment container, which is placed near tittle in toolbar.
 */
public interface UpdateControlView {

    /**
     * Displays or hide update button on a toolbar.
     *
     * @param isVisible indicates whether update button should be visible or not
     */
    void displayUpdateButton(boolean isVisible);

    /**
     * Initializes update button.
     */
    void setupUpdateButton();
}
