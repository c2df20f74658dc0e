/*
 * Runnable that decodes the viewer's current image file with the given BitmapFactory options and
 * sets the result on its touch image view. A failed decode hands the view a null bitmap.
 */
package com.TeldeVio.app_lops;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class ImageViewDecodeTask implements Runnable
{
  final ImageViewActivity activity;
  final BitmapFactory.Options options;

  ImageViewDecodeTask(ImageViewActivity act, BitmapFactory.Options opts)
  {
    this.activity = act;
    this.options = opts;
  }

  public void run()
  {
    Bitmap resultBmp = BitmapFactory.decodeFile(activity.imagePath, options);
    activity.touchImageView.setImageBitmap(resultBmp);
  }
}
