/*
 * Implemented by the host activity to pass a connection-settings Bundle to and from fragments.
 */
package com.fenrelio.timpanogos.dialer.ui.fragment.setting.connection;

import android.os.Bundle;

public interface IConnectionSettingJar {
    Bundle getConnectionSetting();
    void setConnectionSetting(Bundle bundle);
}
