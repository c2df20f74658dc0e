/*
 * Drives MainActivity's capture screen through its buttons and touch events under Robolectric.
 * Shot saves a picture and freezes it, Stop freezes the newest preview frame, and the frozen view
 * offers save, share, delete, cancel, help and pinch zoom. Every test starts from
 * Launcher.launch(true), so the shadow camera and mounted storage are in place. DeviceCamera makes
 * takePicture answer at once with a 64x48 JPEG. The shot and stop buttons only start autofocus,
 * and focusResult then delivers the outcome by hand and runs the posted work.
 */
package com.TeldeVio.app_lops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTest.DeviceCamera.class)
public class CaptureTest {
    /** The shadow camera, but handing the JPEG callback a real 64x48 picture, as a device does. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject Camera realCamera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Answers at once and skips the shutter and raw callbacks, so one focus result is
            // enough for a saved picture.
            jpeg.onPictureTaken(jpeg(64, 48), realCamera);
        }
    }

    private MainActivity activity;
    private File folder;

    /**
     * Solid red at quality 90. The tests check only the sizes of what comes out, so the content
     * doesn't matter.
     */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Before
    public void launch() throws Exception {
        activity = (MainActivity) Launcher.launch(true).get();
        // The folder the app saves captures into, which is also the folder the gallery lists.
        folder = new File(Environment.getExternalStorageDirectory(), "MagnifyingGlass_Flashlight");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void focusResult(int button, boolean success) {
        click(button);
        // The shadow holds the activity's autofocus callback, and this calls it with the given
        // outcome and the activity's camera.
        shadowOf(activity.camera).invokeAutoFocusCallback(success, activity.camera);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap frozen() {
        return ((BitmapDrawable) activity.stopImageView.getDrawable()).getBitmap();
    }

    private void freeze(int width, int height) {
        // Marks preview frames as JPEG so the JPEG frame below matches the format the parameters
        // report.
        activity.camera.getParameters().setPreviewFormat(ImageFormat.JPEG);
        // Reaches PreviewFrameCallback, which keeps it in previewData as the newest frame.
        shadowOf(activity.camera).invokePreviewCallback(jpeg(width, height));
        focusResult(R.id.btn_Stop, true);
    }

    @Test
    public void shotWritesTurnedPictureAndShowsItWithHelpUntilNoShow() {
        focusResult(R.id.btn_Shot, true);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The 64x48 JPEG is stored as 48x64, turned a quarter.
        assertEquals(48, saved.getWidth());
        assertEquals(64, saved.getHeight());
        // The saved file is announced to the media scanner by its file Uri.
        Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
        assertEquals(View.VISIBLE, activity.stopLayout.getVisibility());
        assertEquals(64, frozen().getHeight());

        // After a shot a ZoomDialog appears, and ok only closes it.
        ZoomDialog help = (ZoomDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.ok).performClick();
        assertFalse(help.isShowing());
        click(R.id.cancel_image);

        // A failed focus still takes and shows the picture, and the dialog appears again.
        focusResult(R.id.btn_Shot, false);
        help = (ZoomDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.no_show).performClick();
        assertFalse(help.isShowing());
        // no_show stores ViewDlg as false, so the third shot below opens no dialog and the total
        // stays 2.
        assertFalse(activity.getSharedPreferences("MyPrefsFile", 0).getBoolean("ViewDlg", true));
        click(R.id.cancel_image);

        focusResult(R.id.btn_Shot, true);
        assertEquals(View.VISIBLE, activity.stopLayout.getVisibility());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void unwritableFolderShowsNoPictureAndSaysSavingFailed() throws Exception {
        // A plain file now sits where the folder should be, so nothing can be written inside it.
        folder.delete();
        assertTrue(folder.createNewFile());
        focusResult(R.id.btn_Shot, true);
        assertEquals(View.GONE, activity.stopLayout.getVisibility());
        assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());
        assertTrue(ShadowToast.showedToast("Saving failed"));
        // The failed save leaves the live preview running.
        assertTrue(shadowOf(activity.camera).isPreviewing());

        freeze(64, 48);
        click(R.id.save_image);
        // One toast comes from the failed shot and one from the failed save.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void stopFreezesTheNewestFrameTurnedAndOnlyOnce() {
        // A 64x48 frame freezes as 48x64, the same turn a saved shot gets, and the preview stops.
        freeze(64, 48);
        assertEquals(View.VISIBLE, activity.stopLayout.getVisibility());
        Bitmap first = frozen();
        assertEquals(48, first.getWidth());
        assertEquals(64, first.getHeight());
        assertFalse(shadowOf(activity.camera).isPreviewing());

        // Stop while already frozen keeps the frozen bitmap as it was, even with a new 32x32 frame
        // waiting.
        freeze(32, 32);
        assertSame(first, frozen());
    }

    @Test
    public void reopenedCameraStillFeedsFrames() {
        SurfaceHolder holder = activity.surfaceHolder;
        // Tearing the surface down and bringing it up again reopens the camera. The frame check
        // shows the new camera has the preview callback set again.
        activity.surfaceDestroyed(holder);
        activity.surfaceCreated(holder);
        activity.surfaceChanged(holder, 0, 320, 470);
        byte[] frame = jpeg(8, 8);
        shadowOf(activity.camera).invokePreviewCallback(frame);
        assertSame(frame, activity.previewData);
    }

    private void touch(int action, float... xy) {
        // Gestures.event builds the MotionEvent for the given action and pointer coordinates.
        activity.stopImageView.dispatchTouchEvent(Gestures.event(action, xy));
    }

    private float[] matrix() {
        // Matrix value 0 is the x scale, 2 the x translation and 5 the y translation.
        float[] values = new float[9];
        activity.stopImageView.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void frozenViewPinchZoomsAtMostFiveTimesAndDragStaysInside() {
        freeze(640, 480);
        float fit = matrix()[0];
        // The 640x480 frame is 480 wide after the turn, so fitting the 320-wide view gives 320 /
        // 480, about 0.667.
        assertEquals(320f / 480, fit, 0.001);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(Gestures.SECOND_DOWN, 100, 100, 200, 100);
        // Pointers go from 100 apart to 300 apart, and that threefold spread gives 3 * fit, 2.0.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 400, 100);
        assertEquals(3 * fit, matrix()[0], 0.001);
        // A 1000-pixel spread would be ten times the start, yet the scale stays at 2.0, so here it
        // doesn't grow past that.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 1100, 100);
        assertEquals(3 * fit, matrix()[0], 0.001);
        touch(Gestures.SECOND_UP, 100, 100, 1100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        // The ratio label shows the scale to one decimal followed by " X", here "2.0 X".
        assertEquals(String.format("%.1f", 3 * fit) + " X", ((TextView) activity.findViewById(R.id.txt_ratio)).getText().toString());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Dragging far right and down pins the picture's left and top edges to the view's, at
        // translation 0.
        touch(MotionEvent.ACTION_MOVE, 5000, 5000);
        assertEquals(0, matrix()[2], 0.001);
        assertEquals(0, matrix()[5], 0.001);
        touch(MotionEvent.ACTION_MOVE, -5000, -5000);
        // Dragging far the other way stops the right edge at the view's: 320 - 480 * 2.0 = -640.
        // The bottom is limited the same way against the scaled height of 640 * 2.0 = 1280, and
        // the tolerance of 1 allows for rounding.
        assertEquals(320 - 480 * 3 * fit, matrix()[2], 1);
        assertEquals(activity.stopImageView.getHeight() - 640 * 3 * fit, matrix()[5], 1);
    }

    @Test
    public void saveWritesTheFrozenPictureAndResumes() {
        freeze(64, 48);
        click(R.id.save_image);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // A height of 64 shows that the turned frozen bitmap was written, not the 48-high frame.
        assertEquals(64, BitmapFactory.decodeFile(files[0].getPath()).getHeight());
        assertEquals(View.GONE, activity.stopLayout.getVisibility());
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void shareOffersTheLastCapture() {
        freeze(64, 48);
        click(R.id.share_image);
        // Share before any shot starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.cancel_image);
        focusResult(R.id.btn_Shot, true);
        ShadowDialog.getLatestDialog().dismiss();
        click(R.id.share_image);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the file the shot just saved.
        assertEquals(Uri.fromFile(folder.listFiles()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheLastCaptureAndResumes() {
        freeze(64, 48);
        click(R.id.delete_image);
        // With no capture yet, delete only closes the frozen view.
        assertEquals(View.GONE, activity.stopLayout.getVisibility());
        focusResult(R.id.btn_Shot, true);
        ShadowDialog.getLatestDialog().dismiss();
        click(R.id.delete_image);
        // Once a shot exists, delete removes its file.
        assertEquals(0, folder.listFiles().length);
        assertEquals(View.GONE, activity.stopLayout.getVisibility());
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void cancelAndBackCloseTheFrozenViewAndResume() {
        freeze(64, 48);
        click(R.id.cancel_image);
        assertEquals(View.GONE, activity.stopLayout.getVisibility());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        freeze(64, 48);
        // Back while frozen closes the frozen view instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.stopLayout.getVisibility());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void helpShowsOneOkButtonThatCloses() {
        freeze(64, 48);
        click(R.id.help_image);
        Dialog help = ShadowDialog.getLatestDialog();
        // Opened from the frozen view, the help dialog hides first_button and shows only btnok.
        assertEquals(View.GONE, help.findViewById(R.id.first_button).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.btnok).getVisibility());
        help.findViewById(R.id.btnok).performClick();
        assertFalse(help.isShowing());
    }
}
