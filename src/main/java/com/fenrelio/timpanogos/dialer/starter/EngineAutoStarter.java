/*
 * On the boot-completed broadcast, starts TabHostActivity, but only when ClearOneControllerUtils
 * reports a controller device. All other broadcasts, and all other devices, are ignored.
 */
package com.fenrelio.timpanogos.dialer.starter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrelio.timpanogos.dialer.activities.TabHostActivity;
import com.fenrelio.timpanogos.dialer.jniwrapper.ClearOneControllerUtils;

public class EngineAutoStarter extends BroadcastReceiver
{

  @Override
  public void onReceive( Context context, Intent intent )
  {
    if ( !ClearOneControllerUtils.isControllerDevice() )
    {
      return;
    }
    
    if(Intent.ACTION_BOOT_COMPLETED.equals( intent.getAction() ))
    {
      Intent activityIntent = new Intent(context, TabHostActivity.class);
      // A receiver context is not an activity, so the new task flag is needed to start one.
      activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(activityIntent);
    }
    
  }

}
