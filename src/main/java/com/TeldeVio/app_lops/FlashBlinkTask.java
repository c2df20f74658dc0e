/*
 * Background loop that blinks the camera torch and cycles the screen layout's background color
 * until the task is cancelled. Each pass of doInBackground publishes a progress step, which
 * Android delivers to onProgressUpdate on the UI thread to advance the color sequence. The same
 * pass then either just pauses or flips the flash mode. Between passes, the color position is kept
 * in colorStep.
 */
package com.TeldeVio.app_lops;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

public class FlashBlinkTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;

    public FlashBlinkTask (MainActivity act) {
        this.activity = act;
    }

    // 배경색갈변화의 현재 단계
    int colorStep = 0;

    @Override
    protected Void doInBackground(Void... params) {
        // isCancelled() is the loop's only exit; an interrupt during a pause just ends that pause
        // early.
        while (!isCancelled()) {
            publishProgress((Void) null);
            // With the screen layout visible, or no camera open, only the colors change, with a
            // 100 ms pause; otherwise the flash toggles every 50 ms.
            if (activity.screenLayout.getVisibility() == View.VISIBLE || activity.camera == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
            } else {
                Camera.Parameters parameters = activity.camera.getParameters();
                String flashMode = parameters.getFlashMode();
                // Only OFF and TORCH are swapped; any other flash mode is left as it is, so the
                // torch does not blink in that case.
                if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    activity.camera.setParameters(parameters);
                }
                else if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    activity.camera.setParameters(parameters);
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        updateBackgroundColor(progress);
    }

    // 기발을 리력화 또는 배경색갈변화시키기 위해 활용한다.
    protected void updateBackgroundColor(Void... progress)
    {
        // Each call advances one step through red, black, red, blue, black, blue, so six progress
        // updates make a full cycle before colorStep returns to 0.
        if (colorStep==0){
            activity.screenLayout.setBackgroundColor(Color.RED);
            colorStep = 1;
        }else if (colorStep==1){
            activity.screenLayout.setBackgroundColor(Color.BLACK);
            colorStep = 2;
        }else if (colorStep==2)	{
            activity.screenLayout.setBackgroundColor(Color.RED);
            // The red of step 2, like the blue of step 5, is followed by a 50 ms pause inside this
            // call.
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            colorStep = 3;
        }else if (colorStep==3)	{
            activity.screenLayout.setBackgroundColor(Color.BLUE);
            colorStep = 4;
        }else if (colorStep==4)	{
            activity.screenLayout.setBackgroundColor(Color.BLACK);
            colorStep = 5;
        }else if (colorStep==5)	{
            activity.screenLayout.setBackgroundColor(Color.BLUE);
            colorStep = 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }
        super.onProgressUpdate(progress);
    }
}
