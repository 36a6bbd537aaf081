package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for sort button on any fragment container, which is placed near tittle in toolbar.
 */
public interface SortButtonControlView {

    /**
     * Displays or hide sort button on a toolbar.
     *
     * @param isVisible indicates whether sort button should be visible or not
     */
    void displaySortButtonControlView(boolean isVisible);

    /**
     * Initializes sort button.
     */
    void setupSortButtonControlView();
}
