package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.favorites;

import android.content.DialogInterface;

import com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.ExpandedContactAdapter;

/**
 * Forwards dialog clicks and the stored ExpandedContactAdapter to a FavoritesListFragment$1
 * method; both casts run on each click.
 */
final class FavoritesListFragmentDialogClickListener implements DialogInterface.OnClickListener {
    private final Object target;
    private final Object adapter;

    public FavoritesListFragmentDialogClickListener(Object receiver, Object adapter) {
        this.target = receiver;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ((FavoritesListFragment$1) this.target)._lambda$_com_fenrelio_timpanogos_dialer_ui_fragment_phonebook_favorites_FavoritesListFragment$1_lambda$1((ExpandedContactAdapter) this.adapter, dialogInterface, n);
    }
}
