/*
 * Camera autofocus callback for the main activity whose completion handler does nothing with
 * either the result or the camera.
 */
package com.TeldeVio.app_lops;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback
{
  final MainActivity activity;

  AutoFocusListener(MainActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera)
  {
  }
}
