package com.TeldeVio.app_lops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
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
    }
}
