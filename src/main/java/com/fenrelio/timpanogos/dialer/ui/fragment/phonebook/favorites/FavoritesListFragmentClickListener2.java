package com.fenrelio.timpanogos.dialer.ui.fragment.phonebook.favorites;

import android.view.View;

/**
 * Same forwarding as the other favorites listener but to a different method; the receiver is cast
 * per click.
 */
final class FavoritesListFragmentClickListener2 implements View.OnClickListener {
    private final Object target;

    public FavoritesListFragmentClickListener2(Object receiver) {
        this.target = receiver;
    }

    @Override
    public final void onClick(View view) {
        ((FavoritesListFragment) this.target)._lambda$_com_fenrelio_timpanogos_dialer_ui_fragment_phonebook_favorites_FavoritesListFragment_lambda$3(view);
    }
}
