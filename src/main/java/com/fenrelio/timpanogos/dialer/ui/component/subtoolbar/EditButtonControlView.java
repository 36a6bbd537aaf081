package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for edit button on any fragment container, which is placed near tittle in toolbar.
 */
public interface EditButtonControlView {

    /**
     * Displays or hide edit button on a toolbar.
     *
     * @param isVisible indicates whether edit button should be visible or not
     */
    void displayEditButton(boolean isVisible);

    /**
     * Initializes edit button.
     */
    void setupEditButton();
}
