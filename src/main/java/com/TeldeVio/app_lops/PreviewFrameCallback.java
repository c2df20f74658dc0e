package com.TeldeVio.app_lops;

import android.hardware.Camera;

class PreviewFrameCallback implements Camera.PreviewCallback
{
  final MainActivity activity;

  PreviewFrameCallback(MainActivity act)
  {
    this.activity = act;
  }

  /**
   * Keeps the newest frame, in the camera's preview format, for getPreviewBitmap.
   */
  @Override
  public void onPreviewFrame(byte[] data, Camera camera)
  {
    activity.previewData = data;
  }
}
