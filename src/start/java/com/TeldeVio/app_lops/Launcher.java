/*
 * Boots the app in Robolectric the way a home screen would and returns the running activity, which
 * CaptureTest and GalleryTest also use as their starting point. launch prepares storage and camera
 * 0 before the activity exists, then drives the surface callbacks that Robolectric never fires by
 * itself. The start test draws the resulting window into a PNG.
 */
package com.TeldeVio.app_lops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric as a phone's launcher would, with Robolectric's shadow camera
 * as the device: run it with {@code mvn test -Dtest=Launcher}. It writes what the screen shows to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** The zoom steps the device's camera reports. */
    public static final int MAX_ZOOM = 10;

    /**
     * Mounts external storage, registers one back camera with a torch, autofocus and zoom (or
     * none), starts the package manager's MAIN/LAUNCHER activity and brings its surface up.
     */
    public static ActivityController<? extends Activity> launch(boolean withCamera) throws Exception {
        // Without this the app would find external storage unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        if (withCamera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // Index 0 matches the Camera.open(0) just below.
            ShadowCamera.addCameraInfo(0, info);
            shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            Camera camera = Camera.open(0);
            Camera.Parameters params = camera.getParameters();
            params.set("zoom-supported", "true");
            // Zoom support and its step count are set through a camera opened here. It is then
            // released so camera 0 is free for the activity to open.
            params.set("max-zoom", MAX_ZOOM);
            camera.setParameters(params);
            camera.release();
        }
        // The manifest's launcher entry picks the activity, so this follows it wherever that entry
        // points.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, intent).setup();
        SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.CarmeraView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric never creates the SurfaceView's surface. Each callback registered on the
        // fake holder is told by hand that the surface exists and has the view's size, otherwise
        // anything started from those callbacks would never run.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, surface.getWidth(), surface.getHeight());
        }
        // Runs work the activity posted during setup and during the surface callbacks.
        shadowOf(controller.get().getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() throws Exception {
        View screen = launch(true).get().getWindow().getDecorView();
        // Sized to the decor view, so the PNG holds the whole window.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
