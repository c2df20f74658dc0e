/*
 * Runnable that decodes the file at its own stored path with the supplied options and shows the
 * bitmap in the viewer's touch image view. This lets it show a path other than the viewer's
 * current image.
 */
package com.TeldeVio.app_lops;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class PathDecodeTask implements Runnable
{
  final ImageViewActivity activity;
  final BitmapFactory.Options options;
  final String path;

  PathDecodeTask(ImageViewActivity act, String path, BitmapFactory.Options opts)
  {
    this.activity = act;
    this.path = path;
    this.options = opts;
  }

  public void run()
  {
    Bitmap resultBmp = BitmapFactory.decodeFile(path, options);
    activity.touchImageView.setImageBitmap(resultBmp);
  }
}
