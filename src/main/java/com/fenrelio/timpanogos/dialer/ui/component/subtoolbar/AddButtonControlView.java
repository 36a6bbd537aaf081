package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for add button on any fragment container, which is placed near title on subtool bar
 */
public interface AddButtonControlView {

    /**
     * Displays or hide add button.
     *
     * @param isVisible indicates whether add button should be visible or not
     */
    void displayAddButton(boolean isVisible);

    /**
     * Initializes add button.
     */
    void setupAddButton();
}
