package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook;

import android.view.View;

/**
 * Same forwarding as the first listener but to a different ContactListFragment method; the
 * receiver is cast on every click.
 */
final class ContactListFragmentClickListener2 implements View.OnClickListener {
    private final Object target;

    public ContactListFragmentClickListener2(Object receiver) {
        this.target = receiver;
    }

    @Override
    public final void onClick(View view) {
        ((ContactListFragment) this.target)._lambda$_com_fenrelio_timpanogos_dialer_ui_fragment_phonebook_ContactListFragment_lambda$3(view);
    }
}
