package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks with the stored adapter to a ContactListFragment$1 method; both casts
 * happen per click, so wrong argument types surface only when the dialog button is pressed.
 */
final class ContactListFragmentDialogClickListener implements DialogInterface.OnClickListener {
    private final Object target;
    private final Object adapter;

    public ContactListFragmentDialogClickListener(Object receiver, Object adapter) {
        this.target = receiver;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ((ContactListFragment$1) this.target)._lambda$_com_fenrelio_timpanogos_dialer_ui_fragment_phonebook_ContactListFragment$1_lambda$1((ExpandedContactAdapter) this.adapter, dialogInterface, n);
    }
}
