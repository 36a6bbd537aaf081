package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.view.View;

/**
 * Forwards clicks to a ContactListFragment method; the receiver is stored as Object and cast on
 * each click, so passing another type fails only when clicked.
 */
final class ContactListFragmentClickListener implements View.OnClickListener {
    private final Object target;

    public ContactListFragmentClickListener(Object receiver) {
        this.target = receiver;
    }

    @Override
    public final void onClick(View view) {
        ((ContactListFragment) this.target)._lambda$_com_fenrelio_timpanogos_dialer_ui_fragment_phonebook_ContactListFragment_lambda$2(view);
    }
}
