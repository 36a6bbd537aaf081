/*
 * Shows an OK/Cancel dialog and runs the caller's positive or negative action on the matching
 * button. Each prompt builds a new dialog and stores it, so dismiss affects only the latest one
 * and does nothing before the first prompt.
 */
package com.fenrelio.timpanogos.dialer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenrelio.timpanogos.dialer.R;
import com.fenrelio.timpanogos.dialer.ui.component.CustomAlertDialog;
import com.fenrelio.timpanogos.dialer.ui.component.CustomDialog;

public class PromptDialogHandler
{
  private CustomAlertDialog m_customAlertDialog;

  public interface PositiveAction
  {
    void doPositive();
  }

  public interface NegativeAction
  {
    void doNegative();
  }

  public void dismiss()
  {
    if(m_customAlertDialog != null)
    {
      m_customAlertDialog.dismiss();
    }
  }

  public void prompt(Context context, String message, final PositiveAction positiveAction, final NegativeAction negativeAction, @Nullable DialogInterface.OnShowListener showListener)
  {
    m_customAlertDialog = new CustomAlertDialog(context);

    m_customAlertDialog.setContent(message);
    // The View click re-enters the DialogInterface overload, so both click paths dismiss the
    // dialog and run doPositive. positiveAction must be non-null.
    m_customAlertDialog.setPositiveButton(context.getResources().getString(R.string.ok), new CustomDialog.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();

        positiveAction.doPositive();
      }

      @Override
      public void onClick(View v)
      {
        onClick(m_customAlertDialog, R.id.custom_dialog_positive_button);
        m_customAlertDialog.dismiss();
      }

    });

    // The View path calls this anonymous class's own two-argument onClick, which ignores which and
    // runs doNegative. negativeAction must be non-null.
    m_customAlertDialog.setNegativeButton(context.getResources().getString(R.string.cancel), new CustomDialog.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();

        negativeAction.doNegative();
      }

      @Override
      public void onClick(View v)
      {
        onClick(m_customAlertDialog, R.id.custom_dialog_positive_button);
        m_customAlertDialog.dismiss();
      }
    });

    m_customAlertDialog.create();

    // Set before show so it fires for this showing; showListener may be null.
    m_customAlertDialog.setOnShowListener(showListener);

    m_customAlertDialog.show();
  }
}
