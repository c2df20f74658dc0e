/*
 * Checks the state MainActivity starts in: with a camera, the torch is on, the preview runs, the
 * zoom bar spans Launcher.MAX_ZOOM and the screen light is hidden. Without a camera, or with one
 * that lists no flash modes, no camera is kept and the screen light shows instead. The shared
 * helper then checks that touches and the camera buttons still work on such an activity and that
 * blinking ends on white.
 */
package com.TeldeVio.app_lops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void backCameraStartsTorchAndPreviewWithZoomBarOverItsZoom() throws Exception {
        MainActivity activity = (MainActivity) Launcher.launch(true).get();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        assertEquals(Launcher.MAX_ZOOM, activity.zoomBar.getMax());
        assertEquals(View.GONE, activity.screenLayout.getVisibility());
    }

    @Test
    public void withoutCameraTheScreenLightShows() throws Exception {
        MainActivity activity = (MainActivity) Launcher.launch(false).get();
        assertNull(activity.camera);
        assertEquals(View.VISIBLE, activity.screenLayout.getVisibility());
        usesTheScreenLightOnly(activity);
    }

    @Test
    public void cameraWithoutFlashModesIsLetGoForTheScreenLight() throws Exception {
        // Removing the offered flash modes before launch makes this camera one the activity must
        // let go; the finally block puts them back so later tests see them.
        Camera.Parameters params = Camera.open(0).getParameters();
        String flashModes = params.get("flash-mode-values");
        params.remove("flash-mode-values");
        try {
            MainActivity activity = (MainActivity) Launcher.launch(true).get();
            assertNull(activity.camera);
            assertEquals(View.VISIBLE, activity.screenLayout.getVisibility());
            usesTheScreenLightOnly(activity);
        } finally {
            params.set("flash-mode-values", flashModes);
        }
    }

    /** Touches, presses the camera's buttons and blinks, which stops on the white screen light. */
    private static void usesTheScreenLightOnly(MainActivity activity) {
        activity.dispatchTouchEvent(Gestures.event(MotionEvent.ACTION_DOWN, 100, 100));
        activity.dispatchTouchEvent(Gestures.event(MotionEvent.ACTION_UP, 100, 100));
        // One click each; the emergency click starts blinking, which the click after the loop
        // stops with no idle in between.
        for (int id : new int[] {R.id.btncolor, R.id.btn_OnOff, R.id.btnemergency}) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.btnemergency).performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) activity.screenLayout.getBackground()).getColor());
    }
}
