package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

/**
 * Interface for redial button on any fragment container, which is placed near tittle in toolbar. Pressing on button
 * redial a last number
 */
public interface RedialControlView {

    /**
     * Displays or hide redial button on a toolbar.
     *
     * @param isVisible indicates whether redial button should be visible or not
     */
    void displayRedialControlView(boolean isVisible);

    /**
     * Initializes redial button.
     */
    void setupRedialControlView();
}
