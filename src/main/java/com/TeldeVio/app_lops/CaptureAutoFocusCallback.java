package com.TeldeVio.app_lops;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.widget.RelativeLayout;

class CaptureAutoFocusCallback implements Camera.AutoFocusCallback
{
  final MainActivity activity;

  CaptureAutoFocusCallback(MainActivity act)
  {
    this.activity = act;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera)
  {

    // Both branches act alike, so capture or freeze runs whether or not focus succeeded.
    if (success) {
      // shotState 1 takes a picture with the activity as the JPEG callback; 2 freezes the preview.
      if (activity.shotState == 1) {
        // 캡쳐 버튼이 눌리웠을때
        activity.camera.takePicture(null, null, activity);
      } else if (activity.shotState == 2) {
        // 멈춤 버튼이 눌리웠을때
        // 미리보기화면을 비트마프형식으로 복사한다.
        activity.stopLayout = (RelativeLayout) activity.findViewById(R.id.StopView);
        // Freeze only once: when the stop view is already shown, nothing is copied again.
        if (activity.stopLayout.getVisibility() != View.VISIBLE) {
          Bitmap preview = activity.getPreviewBitmap();

          // Stop 눌리웠을때 현재화면을 보여준다.
          activity.stopImageView.setImageBitmap(preview);
          activity.stopLayout.setVisibility(View.VISIBLE);
          activity.camera.stopPreview();
        }
      }
    } else {
      // 촛점이 흐리울 때 없는 상태로 사진을 찍는다
      if (activity.shotState == 1) {
        // 캡쳐 버튼이 눌리웠을때
        activity.camera.takePicture(null, null, activity);
      } else if (activity.shotState == 2) {
        // 멈춤 버튼이 눌리웠을때
        // 미리보기화면을 비트마프형식으로 복사한다.
        activity.stopLayout = (RelativeLayout) activity.findViewById(R.id.StopView);
        if (activity.stopLayout.getVisibility() != View.VISIBLE) {
          Bitmap preview = activity.getPreviewBitmap();

          // Stop 눌리웠을때 현재화면을 보여준다.
          activity.stopImageView.setImageBitmap(preview);
          activity.stopLayout.setVisibility(View.VISIBLE);
          activity.camera.stopPreview();
        }
      }
    }

    // Reset so a later focus result does not repeat the capture or the freeze.
    activity.shotState = 0;
  }
}
