/*
 * Lets an implementer expose the base container fragment it is currently using.
 */
package com.fenrelio.timpanogos.dialer.ui.component.navigation;

import com.fenrelio.timpanogos.dialer.ui.fragment.BaseContainerFragment;

public interface FragmentContainerWatcher {

    BaseContainerFragment currentFragmentContainer();
}
