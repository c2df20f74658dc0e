/*
 * Dialog click handler for the image viewer that only dismisses the dialog, whatever button was
 * pressed.
 */
package com.TeldeVio.app_lops;

import android.content.DialogInterface;

class ViewDismissListener implements DialogInterface.OnClickListener
{
  final ImageViewActivity activity;

  ViewDismissListener(ImageViewActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
