/*
 * Dialog click handler for the image grid that closes the dialog for whichever button was pressed
 * and changes nothing else.
 */
package com.TeldeVio.app_lops;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
  final ImageGridActivity activity;

  CancelDialogListener(ImageGridActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
