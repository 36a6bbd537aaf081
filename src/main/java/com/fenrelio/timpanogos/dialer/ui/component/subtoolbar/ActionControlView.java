/*
 * Combines the sub toolbar button, title and update interfaces into one interface for a fragment
 * container's action bar.
 */
package com.fenrelio.timpanogos.dialer.ui.component.subtoolbar;

public interface ActionControlView extends
        AddEditButtonControlView,
        CancelButtonControlView,
        SaveButtonControlView,
        DoneButtonControlView,
        NavigateBackButtonControlView,
        SortButtonControlView,
        TittleControlView, UpdateControlView {
}
