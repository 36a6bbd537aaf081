/*
 * Callbacks that show, hide, temporarily hide and restore the active-call screen.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall;

public interface IActiveCallEventListener {
    public void backToView();
    void hideView();
    void hideTemporary();
    void showView();
}
