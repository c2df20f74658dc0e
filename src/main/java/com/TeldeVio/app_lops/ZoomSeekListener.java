/*
 * Seek bar listener that applies each progress value as the camera's zoom parameter and saves it
 * in zoomLevel. When the user lets go it starts an autofocus with the activity's callback. Both
 * steps are skipped while no camera is open.
 */
package com.TeldeVio.app_lops;

import android.hardware.Camera;
import android.widget.SeekBar;

/* Zoom 조절용 seekbar 의 쾌적리스너 */
class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener
{
  final MainActivity activity;

  ZoomSeekListener(MainActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // fromUser is ignored, so progress set from code also changes the camera zoom.
    if (activity.camera != null) {
      Camera.Parameters parameters = activity.camera.getParameters();
      parameters.set("zoom", progress);
      activity.camera.setParameters(parameters);
      activity.zoomLevel = progress;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    if (activity.camera != null) {
      activity.camera.autoFocus(activity.autoFocusCallback);
    }
  }
}
