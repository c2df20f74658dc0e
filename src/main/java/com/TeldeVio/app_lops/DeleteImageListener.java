/*
 * Handler that deletes the image shown in the viewer and closes the viewer. Its grid item is
 * dropped only when the file existed and the position is not -1.
 */
package com.TeldeVio.app_lops;

import android.content.DialogInterface;

import java.io.File;

class DeleteImageListener implements DialogInterface.OnClickListener
{
  final ImageViewActivity activity;

  DeleteImageListener(ImageViewActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    File file = new File(activity.imagePath);
    if (file.exists()) {
      file.delete();
      if (activity.imagePosition != -1) {
        ImageGridActivity.adapter.removeItem(activity.imagePosition);
      }
    }

    activity.finish();
  }
}
