/*
 * Callback asking a listener to refresh its screen, given one Boolean flag.
 */
package com.fenrelio.timpanogos.dialer.ui.component.activecall.state;

public interface IActiveCallScreenUpdaterListener {
	public void updateScreen(Boolean isShowNonDefault);
}
