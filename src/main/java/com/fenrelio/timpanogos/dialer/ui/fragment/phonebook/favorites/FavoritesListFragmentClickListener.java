package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.favorites;

import android.view.View;

/**
 * Forwards clicks to a FavoritesListFragment method; the receiver is cast to that type on every
 * click.
 */
final class FavoritesListFragmentClickListener implements View.OnClickListener {
    private final Object target;

    public FavoritesListFragmentClickListener(Object receiver) {
        this.target = receiver;
    }

    @Override
    public final void onClick(View view) {
        ((FavoritesListFragment) this.target)._lambda$_com_fenrelio_timpanogos_dialer_ui_fragment_phonebook_favorites_FavoritesListFragment_lambda$2(view);
    }
}
