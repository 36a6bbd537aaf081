package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for navigate back button on any fragment container, which is placed near title in toolbar. Pressing on button
 * usually goes back in fragment back stack
 */
public interface NavigateBackButtonControlView {

    /**
     * Displays or hide navigate back button on a toolbar.
     *
     * @param isVisible indicates whether navigate back button should be visible or not
     */
    void displayNavigateBackButton(boolean isVisible);

    /**
     * Initializes navigate back button.
     */
    void setupNavigateBackButton();
}
