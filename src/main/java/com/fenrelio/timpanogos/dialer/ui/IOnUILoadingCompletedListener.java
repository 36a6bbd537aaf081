/*
 * Declares one callback that receives a Bundle when UI loading completes.
 */
package com.fenrelio.timpanogos.dialer.ui;

import android.os.Bundle;

public interface IOnUILoadingCompletedListener
{
  void onLoadingCompleted(Bundle args);
}
