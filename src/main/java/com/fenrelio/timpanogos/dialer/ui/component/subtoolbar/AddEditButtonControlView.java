package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for addEdit button on any fragment container, which is placed near tittle in toolbar.
 */
public interface AddEditButtonControlView {

    /**
     * Display or hide addEdit button on a toolbar
     *
     * @param isVisible if true - the button will be displayed
     */
    void displayAddEditButton(boolean isVisible);

    /**
     * Initialize add edit button(set icon, add listener)
     */
    void setupAddEditButton();
}
