/*
 * Drives a zoomable back-camera preview with a torch: onCreate opens the camera, switches the
 * torch on and registers the surface callbacks, and if the camera reports no flash modes it
 * releases it and shows a full-screen light layout instead. surfaceCreated and surfaceChanged
 * reopen the camera when needed, choose preview and picture sizes and start the preview, while
 * surfaceDestroyed releases it and sets camera to null. Touches pinch-zoom or trigger autofocus,
 * and the picture callback onPictureTaken writes a rotated JPEG into folderPath and freezes it in
 * stopLayout. Buttons on that layout save, share, delete or dismiss the capture and restart the
 * preview; zoomLevel is stored in shared preferences in onPause and read back in onResume.
 */
package com.TeldeVio.app_lops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity implements Camera.PictureCallback, SurfaceHolder.Callback {

    String logTag = "MagnifierFlashlight Camera";

    /**
     * Stays -1 until hasBackCamera finds a back-facing camera; Camera.open uses it each time the
     * camera is reopened.
     */
    int cameraId = -1;
    int zoomLevel = 0;
    /**
     * Set to 1 by the shot button and to 2 by the stop button just before autofocus starts, so the
     * value is in place when autoFocusCallback runs.
     */
    int shotState = 0;
    public boolean inverted = false;
    private boolean flashOn = false;
    /**
     * Non-null only while a blink task is running; the emergency button and onStop test it to
     * decide whether to stop blinking.
     */
    private FlashBlinkTask flashTask = null;

    /**
     * Ends with a slash, since onCreate builds it with a trailing separator, so newImageFilePath
     * can append a file name directly.
     */
    private String folderPath = null;
    /**
     * Set only after a capture is written and shown, and read by the share and delete buttons.
     */
    private String lastImagePath = null;
    /**
     * Finger spacing from the previous multi-touch event; pinch zoom compares each new spacing
     * against it.
     */
    float lastDistance = 0;

    Context appContext;
    Camera.AutoFocusCallback autoFocusCallback = new CaptureAutoFocusCallback(this);

    Camera camera;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    RelativeLayout screenLayout;
    public RelativeLayout stopLayout;

    public ImgViewTouch stopImageView;
    public TextView ratioText;

    private ImageButton emergencyButton;
    private ImageButton colorButton;
    private ImageButton flashButton;

    SeekBar zoomBar;
    private AdView adView;


    private ExitConfirmer exitHelper;
    byte[] previewData = null;

    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Turns the bitmap 90 degrees and recycles the input, so the caller must use only the returned
     * bitmap afterwards.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(90);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        bitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * Walks the list from the end so that removing an entry never shifts an entry not yet checked.
     * A picture size is kept when some preview size has an aspect ratio within 0.05 of it:
     * 1600x1200 (1.333) matches a 640x480 preview (1.333), while 1920x1080 (1.778) is removed when
     * no preview size is near 16:9.
     */
    private void removeUnsupportedSizes(List pictureSizes) {
        boolean match = false;
        List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
        for (int i=pictureSizes.size()-1; i >= 0; i--) {
            Camera.Size pictureSize = (Camera.Size)pictureSizes.get(i);
            double pictureRatio = (double)pictureSize.width / pictureSize.height;
            match = false;
            for (int j=previewSizes.size()-1; j >= 0; j--) {
                Camera.Size previewSize = previewSizes.get(j);
                double previewRatio = (double)previewSize.width / previewSize.height;
                double diff = Math.abs(pictureRatio - previewRatio);
                if (diff < 0.05)
                {
                    match = true;
                    break;
                }
            }
            if (!match)
                pictureSizes.remove(i);
        }
    }

    /**
     * Returns true whenever the device reports the camera feature, whether or not a back-facing
     * camera turned up; cameraId ends at the last back-facing index and keeps its earlier value if
     * there is none.
     */
    private boolean hasBackCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Moves zoom by one step per move event, whatever the size of the change, and holds it within
     * 0 to getMaxZoom. For example, at zoom 10 with a maximum of 30, a spacing that grows from 200
     * to 210 gives 11. An unchanged spacing leaves zoom as it is, and the seek bar is set to the
     * new value.
     */
    private void handlePinchZoom(MotionEvent event, Camera.Parameters params) {
        int maxZoom = params.getMaxZoom();
        int zoom = params.getZoom();

        float newDistance = getFingerSpacing(event);
        if (newDistance > lastDistance)
        {
            if (zoom < maxZoom)
                zoom++;
        }
        else if (newDistance < lastDistance)
        {
            if (zoom > 0)
                zoom--;
        }

        lastDistance = newDistance;

        params.setZoom(zoom);
        camera.setParameters(params);
        zoomBar.setProgress(zoom);
    }

    /**
     * Names the file by the current time to the second, so two calls within the same second return
     * the same path.
     */
    private String newImageFilePath() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return folderPath + timeStamp + ".jpg";
    }

    /**
     * Each call raises nRateCount by one and rewrites installTime. The rating dialog opens only
     * while bRate is false and the stored count is above 4: the calls that read 0 through 4 show
     * nothing, and the sixth call, which reads 5, opens it.
     */
    private void checkRateDialog() {
        Intent intent = null;

        Date dateCur = new Date(System.currentTimeMillis());
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        boolean rated = preferences.getBoolean("bRate", false);
        int nRateCount = preferences.getInt("nRateCount", 0);

        if (rated == false)
        {
            if (nRateCount > 4)
            {
                intent = new Intent(MainActivity.this, DialogRate.class);
                startActivity(intent);
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("installTime", dateCur.getTime() );
        editor.putInt("nRateCount", nRateCount+1);
        editor.commit();
    }

    /**
     * Adds a smart banner to the adlayout1 container, so it must run after setContentView;
     * MainAdListener receives that layout.
     */
    private void setupAds() {
        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // Add the AdView to the view hierarchy.
        LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout1);
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        layout.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView.setAdListener(new MainAdListener(this, layout));
    }

    /**
     * Returns null when no camera is open; otherwise the supported picture sizes, with those that
     * have no matching preview aspect ratio removed.
     */
    public List getPictureSizes() {
        List sizes = null;
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            sizes = params.getSupportedPictureSizes();
            this.removeUnsupportedSizes(sizes);
        }
        return sizes;
    }


    /**
     * Decodes the previewData field using the camera's current preview format and preview size.
     * NV21 data is first compressed to a JPEG at quality 100 through YuvImage and then decoded;
     * JPEG and RGB_565 data are decoded directly. The result is rotated 90 degrees like a saved
     * capture.
     */
    public Bitmap getPreviewBitmap() {
        Bitmap bitmap = null;
        Camera.Parameters params = camera.getParameters();
        int imageFormat = params.getPreviewFormat();

        if (imageFormat == ImageFormat.NV21)
        {
            int w = params.getPreviewSize().width;
            int h = params.getPreviewSize().height;

            YuvImage yuv_image = new YuvImage(previewData, imageFormat, w, h, null);
            Rect rect = new Rect(0, 0, w, h);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuv_image.compressToJpeg(rect, 100, baos);
            byte[] rawImage = baos.toByteArray();

            bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        }
        else if (imageFormat == ImageFormat.JPEG || imageFormat == ImageFormat.RGB_565)
        {
            bitmap = BitmapFactory.decodeByteArray(previewData, 0, previewData.length);
        }
        return rotateBitmap(bitmap);
    }

    /**
     * The touch position is not passed to the camera; autofocus starts only when FOCUS_MODE_AUTO
     * is among the supported focus modes, and otherwise nothing happens.
     */
    public void tapToFocus(MotionEvent event, Camera.Parameters params) {
        List< String > supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(new AutoFocusListener(this));
        }
        return;
    }

    /**
     * Dispatches button clicks by view id. Buttons that set the camera do nothing while none is
     * open, and a failed write in the save_image case is shown in a toast.
     */
    public void mOnClick(View v) throws IOException
    {
        Camera.Parameters params;
        switch (v.getId())
        {
            case R.id.btn_Shot:
                // Without an open camera the button does nothing.
                if (camera != null)
                {
                    shotState = 1;
                    camera.autoFocus(autoFocusCallback);
                }
                break;

            case R.id.btn_Stop:
                if (camera != null)
                {
                    shotState = 2;
                    camera.autoFocus(autoFocusCallback);
                }
                break;

            case R.id.btnfrontview:
                if(screenLayout.getVisibility() == View.GONE) {
                    screenLayout.setVisibility(View.VISIBLE);
                } else {
                    screenLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.btncolor:
                if (camera == null)
                    break;
                params = camera.getParameters();
                if (inverted == false)
                {
                    params.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
                    inverted = true;
                    colorButton.setImageResource(R.drawable.viewcolor_invert);
                }
                else
                {
                    params.setColorEffect(Camera.Parameters.EFFECT_NONE);
                    inverted = false;
                    colorButton.setImageResource(R.drawable.viewcolor);
                }
                camera.setParameters(params);
                break;

            case R.id.btnemergency:
                // A running blink task is cancelled, the light layout goes back to white and, if a
                // camera is open, the flash mode is set again to match flashOn; with no task
                // running, a new blink task starts.
                if (flashTask != null)
                {
                    flashTask.cancel(true);
                    flashTask = null;
                    screenLayout.setBackgroundColor(Color.WHITE);
                    if (camera == null)
                        break;
                    if (flashOn)
                    {
                        params = camera.getParameters();
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(params);
                    }
                    else
                    {
                        params = camera.getParameters();
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(params);
                    }
                }
                else
                {
                    flashTask = (FlashBlinkTask) new FlashBlinkTask(this).execute((Void)null);
                }
                break;

            case R.id.btn_OnOff:
                if (camera == null)
                    break;
                // Toggles between torch and off and keeps flashOn and the button icon in step with
                // the mode just set.
                if (flashOn)
                {
                    params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    flashButton.setImageResource(R.drawable.light_icon);
                    flashOn = false;
                }
                else
                {
                    params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    flashOn = true;
                    flashButton.setImageResource(R.drawable.light_icon_on);
                }
                break;

            case R.id.main_btn_gallery:
                File dir = new File(folderPath);
                // The gallery opens only when folderPath exists as a directory, passing it as the
                // DirPath extra.
                if (dir.exists() && dir.isDirectory()) {
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("DirPath", folderPath);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(this, "No files", Toast.LENGTH_SHORT).show();
                }
                break;

            // lastImagePath is set only in onPictureTaken, so sharing refers to the most recent
            // capture. Before any capture there is nothing to share.
            case R.id.share_image:
            {
                if (lastImagePath == null)
                    break;
                File file = new File(lastImagePath);
                Uri uri = Uri.fromFile(file);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType("image/*");
                startActivity(Intent.createChooser(sendIntent, lastImagePath));
                break;
            }

            case R.id.help_image:
            {
                ZoomDialog zoomDialog = new ZoomDialog(this, this, false);

                zoomDialog.setCanceledOnTouchOutside(true);
                zoomDialog.show();
                break;
            }

            case R.id.save_image: {
                // Saves the bitmap currently shown in stopImageView, including any change made to
                // it there, as a new file; the cast needs that drawable to be a BitmapDrawable.
                if(stopLayout.getVisibility() == View.VISIBLE) {
                    stopLayout.setVisibility(View.GONE);
                }

                String newfilePath = newImageFilePath();

                Bitmap bitmap = ((BitmapDrawable) stopImageView.getDrawable()).getBitmap();

                File file = new File(newfilePath);
                try {
                    OutputStream fOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

                    fOutputStream.close();

                    Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaIntent.setData(Uri.fromFile(new File(newfilePath)));
                    sendBroadcast(mediaIntent);
                }
                catch (IOException e) {
                    Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
                }

                // The preview restarts whether the save succeeded or not.
                camera.startPreview();
                break;
            }

            case R.id.cancel_image:
            {
                // Dismisses the frozen view without touching the file that onPictureTaken already
                // wrote.
                if(stopLayout.getVisibility() == View.VISIBLE) {
                    stopLayout.setVisibility(View.GONE);
                }

                camera.startPreview();
                break;
            }

            // Deletes the last captured file from disk, if there has been a capture. The preview then
            // resumes, just as for cancel.
            case R.id.delete_image:
            {
                File file;
                file = lastImagePath == null ? null : new File(lastImagePath);
                if(file != null && file.exists())
                    file.delete();
                if(stopLayout.getVisibility() == View.VISIBLE) {
                    stopLayout.setVisibility(View.GONE);
                }
                camera.startPreview();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a capture is frozen, Back only dismisses it and restarts the preview; otherwise
        // ExitConfirmer decides what Back does.
        if(stopLayout.getVisibility() == View.VISIBLE) {
            stopLayout.setVisibility(View.GONE);

            camera.startPreview();
        } else {
            exitHelper.handleBackPress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout must be set before setupAds and the findViewById calls, all of which look up
        // views in it.
        setContentView(R.layout.activity_main);
        appContext = this.getApplicationContext();
        setupAds();
        checkRateDialog();

        screenLayout = (RelativeLayout) findViewById(R.id.ScreenLight);
        stopLayout = (RelativeLayout) findViewById(R.id.StopView);
        stopImageView = (ImgViewTouch) findViewById(R.id.stop_image_view);
        ratioText = (TextView) findViewById(R.id.txt_ratio);
        stopImageView.setZoomTextView(ratioText);
        emergencyButton = (ImageButton)findViewById(R.id.btnemergency);
        colorButton = (ImageButton)findViewById(R.id.btncolor);
        flashButton = (ImageButton)findViewById(R.id.btn_OnOff);
        zoomBar = (SeekBar) findViewById(R.id.seek_slidezoom);

        if (hasBackCamera(appContext)) {
            camera = Camera.open(cameraId);
            Camera.Parameters    params;
            List< String > flashModes = camera.getParameters().getSupportedFlashModes();
            // A camera with no flash modes can't act as a torch, so it is released and the light
            // layout is shown instead; camera stays null and no surface callback is registered.
            if (flashModes == null)
            {
                camera.release();
                camera = null;

                screenLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                params = camera.getParameters();
                // The torch comes on as soon as the activity is created, and flashOn records it so
                // later surface callbacks and buttons restore the same mode.
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                flashOn = true;

                surfaceView = (SurfaceView) findViewById(R.id.CarmeraView);
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                surfaceHolder.addCallback(this);
                zoomBar.setMax(camera.getParameters().getMaxZoom());
                zoomBar.setOnSeekBarChangeListener(new ZoomSeekListener(MainActivity.this));
            }
        }
        else {
            screenLayout.setVisibility(View.VISIBLE);
		}

        // When external storage isn't mounted the path stays relative, becoming
        // "unmounted/MagnifyingGlass_Flashlight/".
        String folderName = "unmounted";
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED))
            folderName = Environment.getExternalStorageDirectory().getAbsolutePath();
        folderName += "/MagnifyingGlass_Flashlight/";

        File            file = new File(folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        folderPath = folderName;
        exitHelper = new ExitConfirmer(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        System.out.println("==== onDestroy Start ====");
        // Cancels a running blink task and stops the preview; the camera itself is released in
        // surfaceDestroyed.
        if (flashTask != null)
        {
            flashTask.cancel(true);
            flashTask = null;
        }
        if (camera != null)
        {
            camera.stopPreview();
        }
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        // Stores zoomLevel under "Zoom" so onResume can restore the seek bar.
        SharedPreferences preferences = appContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor    editor = preferences.edit();
        editor.putInt("Zoom", zoomLevel);
        editor.commit();
        super.onPause();
    }

    /**
     * Rotates the capture by 90 degrees, because display orientation only turns the preview and
     * not the picture data. It then writes a JPEG, requests a media scan and, unless the frozen
     * view is already showing, displays the file. The file is decoded again from disk because the
     * rotated bitmap has been recycled. If the write fails, a toast says so and the preview starts
     * again.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Decodes the captured JPEG and rotates it 90 degrees, then recycles the unrotated bitmap.
        Bitmap    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(90, bitmap.getWidth(), bitmap.getHeight());
        Bitmap    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        bitmap.recycle();

        String newfilePath = newImageFilePath();

        File file = new File(newfilePath);

        OutputStream fOutputStream = null;
        // Set to true only after the stream has been closed without an exception, so any failed
        // step leaves it false.
        boolean saved = false;
        try
        {
            fOutputStream = new FileOutputStream(file);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

            fOutputStream.close();
            rotatedBitmap.recycle();
            saved = true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // When writing the file failed, nothing is scanned or shown and the preview starts again.
        if (!saved) {
            Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
            camera.startPreview();
            return;
        }
        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaIntent);
        // If a capture is already frozen on screen, the new file is saved and scanned but not
        // shown, and lastImagePath keeps its earlier value.
        if(stopLayout.getVisibility() == View.VISIBLE) {

        } else {
            stopLayout.setVisibility(View.VISIBLE);

            Bitmap myBitmap = BitmapFactory.decodeFile(newfilePath);
            stopImageView.setImageBitmap(myBitmap);
            lastImagePath = newfilePath;
            SharedPreferences preferences = appContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            // The ZoomDialog opens after a capture while the ViewDlg preference is true, which is
            // also its default.
            Boolean viewDialog = preferences.getBoolean("ViewDlg", true);
            if(viewDialog) {
                ZoomDialog zoomDialog = new ZoomDialog(this, this, true);

                zoomDialog.setCanceledOnTouchOutside(false);
                zoomDialog.show();
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        SharedPreferences preferences = appContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // Reads the zoom stored by onPause (0 if none) and moves the seek bar to it;
        // surfaceChanged then applies zoomLevel to the camera.
        zoomLevel = preferences.getInt("Zoom", 0);
        zoomBar.setProgress(zoomLevel);
    }

    @Override
    public void onStop() {
        if (flashTask != null) {
            emergencyButton.performClick();
        }

        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the camera, so a touch while none is open is ignored.
        if (camera == null)
            return true;
        Camera.Parameters params = camera.getParameters();

        // ACTION_MASK strips the pointer index, so a second finger going down is seen as
        // ACTION_POINTER_DOWN.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (event.getPointerCount() > 1)
        {
            // Recording the spacing when the second finger goes down lets the first move event
            // compare against a real distance instead of the previous gesture's.
            if (action == MotionEvent.ACTION_POINTER_DOWN)
                lastDistance = getFingerSpacing(event);
            else if (action == MotionEvent.ACTION_MOVE && params.isZoomSupported())
            {
                // A running autofocus is cancelled before each zoom step.
                camera.cancelAutoFocus();
                handlePinchZoom(event, params);
            }
        }
        else    // This is a single touch event
        {
            // Only lifting a single finger starts focus, so the end of a pinch does not focus.
            if (action == MotionEvent.ACTION_UP)
                tapToFocus(event, params);
        }

        // Every touch is consumed, including those ignored while no camera is open.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // surfaceDestroyed leaves camera null, so a surface change after that reopens it
            // before starting the preview; any failure here is only logged.
            if (camera != null) {
                camera.startPreview();
            }
            else {
                camera = Camera.open(cameraId);
                camera.startPreview();
            }
            // PreviewFrameCallback is attached on every surface change, after the preview has
            // started.
            camera.setPreviewCallback(new PreviewFrameCallback(this));
        }
        catch(Exception e) {
            Log.d(logTag, "Error starting camera preview: " + e.getMessage());
        }

        // Runs even when starting the preview failed, as long as a camera is open, and sets
        // zoomLevel through the raw "zoom" parameter key.
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.set("zoom", zoomLevel);
            camera.setParameters(params);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera.Parameters params;
        // Reopens a camera released by surfaceDestroyed and sets the torch to match flashOn.
        if (camera == null) {
            if (hasBackCamera(appContext)) {
                camera = Camera.open(cameraId);
                if (flashOn == true) {
                    params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                } else {
                    params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                }
            }
        }

        try {
            camera.setPreviewDisplay(holder);
            int w = 0;
            int h = 0;

            boolean landscapeMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            params = camera.getParameters();

            List< Camera.Size > supportedPreviewSizes;
            // Outside landscape the preview display is turned 90 degrees and the "portrait"
            // parameter is set.
            if (landscapeMode == false) {
                params.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
            }

            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Camera.Size size;
            int displayWidth = windowManager.getDefaultDisplay().getWidth();
            int displayHeight = windowManager.getDefaultDisplay().getHeight();
            supportedPreviewSizes = params.getSupportedPreviewSizes();
            w = 0;
            h = 0;
            // Keeps a supported preview size whose width is at most the display height and whose
            // height is at most the display width, taking each later candidate that is no smaller
            // in both sides than the current pick. On a 1080x1920 display, 640x480, 1280x720 and
            // 1920x1080 are taken in turn, ending at 1920x1080. With only one supported size the
            // loop is skipped and w and h stay 0.
            if (supportedPreviewSizes.size() > 1) {
                for (int i = 0; i < supportedPreviewSizes.size(); i++)
                {
                    size = supportedPreviewSizes.get(i);
                    if (size.width >= w && size.width <= displayHeight &&
                            size.height >= h && size.height <= displayWidth)
                    {
                        w = size.width;
                        h = size.height;
                    }
                }
            }
            List pictureSizes = getPictureSizes();
            int w2 = 0;
            int h2 = 0;
            // Picks a filtered picture size by the same rule, bounded by the chosen preview size
            // instead of the display; a 0 result in either pass leaves that camera size unchanged.
            if (pictureSizes.size() > 1) {
                for (int i = 0; i < pictureSizes.size(); i++)
                {
                    size = (Camera.Size)pictureSizes.get(i);
                    if (size.width >= w2 && size.width <= w &&
                            size.height >= h2 && size.height <= h)
                    {
                        w2 = size.width;
                        h2 = size.height;
                    }
                }
            }
            if (h != 0 && w != 0)
                params.setPreviewSize(w, h);
            if (w2 != 0 && h2 != 0)
                params.setPictureSize(w2, h2);
            camera.setParameters(params);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed preview-display setup releases the camera and sets it to null, as
            // surfaceDestroyed does.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview callback is cleared before release so no preview frames arrive afterwards;
        // camera becomes null so the next surfaceCreated or surfaceChanged opens it again.
        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }
}
