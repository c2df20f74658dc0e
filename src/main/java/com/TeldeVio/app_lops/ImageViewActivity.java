/*
 * Shows one image file full screen in a touch view, with a bottom ad banner and buttons to go
 * back, share, edit or delete it. onCreate takes the path from the launching intent, and showImage
 * takes one given later. Both fill the file-name label and post a task built with RGB_565 options
 * to run 100 ms later. imagePath holds the current file and is read by share and edit. An edit
 * result with a resolvable path replaces it through showImage and then calls
 * ImageGridActivity.reloadImages.
 */
package com.TeldeVio.app_lops;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ImageViewActivity extends Activity{
    ImgViewTouch touchImageView;
    TextView fileNameView;
    String fileName = "";
    String imagePath;
    int imagePosition;
    AdView adView;

    /**
     * The yes label sits on the negative button with DeleteImageListener and the no label on the
     * positive button with ViewDismissListener, so the listener, not the button role, decides what
     * each choice does.
     */
    public void showDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.delete_question_text));
        builder.setNegativeButton(getResources().getString(R.string.yes_text), new DeleteImageListener(this));
        builder.setPositiveButton(getResources().getString(R.string.no_text), new ViewDismissListener(this));
        builder.show();
    }


    /**
     * The name is the text after the last slash, so "/sdcard/DCIM/a.jpg" shows "a.jpg". The label
     * changes at once, while the task runs 100 ms later on a Handler for the calling thread's
     * looper.
     */
    public void showImage(String path){
        imagePath = path;
        String[] str = path.split("\\/");
        fileName = str[str.length - 1];
        fileNameView.setText(fileName);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        new Handler().postDelayed(new PathDecodeTask(this, path, options), 100);
    }

    /**
     * Dispatches the layout's button clicks by view id; share and edit both wrap imagePath as a
     * file Uri.
     */
    public void mOnClick(View v){
        switch (v.getId()){
            case R.id.img_gallery_back:
                finish();
                break;
            case R.id.img_gallery_share:
                Uri imageUri = Uri.fromFile(new File(imagePath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                // The chooser title is the full file path.
                startActivity(Intent.createChooser(intent, imagePath));
                break;
            case R.id.img_gallery_edit:
                Uri edituri = Uri.fromFile(new File(imagePath));
                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                editIntent.setDataAndType(edituri, "image/*");
                // Request code 101 is what onActivityResult matches to pick up the edited image.
                startActivityForResult(Intent.createChooser(editIntent, "Edit Image"), 101);
                break;
            case R.id.img_gallery_delete:
                try{
                    showDeleteDialog();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Reads the file path from the Images.Media.DATA column of the first row for a content Uri,
     * and closes the cursor before returning.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // No cursor, no row or no file path column gives no path.
        if (cursor == null)
            return null;
        int column = cursor.getColumnIndex(Images.Media.DATA);
        // On a fresh cursor moveToNext lands on the first row; false means the query matched
        // nothing.
        String path = cursor.moveToNext() && column >= 0 ? cursor.getString(column) : null;
        cursor.close();
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed edits, and a success with no result Uri or no path for it, leave the
        // current image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 101:
                Uri imgUri = data == null ? null : data.getData();
                String path = imgUri == null ? null : getPathFromUri(imgUri);
                if (path == null)
                    break;
                showImage(path);
                ImageGridActivity.reloadImages();
                break;
            }
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imageview);
        // Has to follow setContentView because it looks up adlayout1 in that layout.
        setupAdBanner();
        touchImageView = (ImgViewTouch)findViewById(R.id.img_gallery_select);
        fileNameView = (TextView)findViewById(R.id.txtview_filename);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_Path");
        // -1 marks a launch without a position extra.
        imagePosition = intent.getIntExtra("image_position", -1);
        // Without the path extra, the label and image stay empty.
        if (imagePath != null) {
            String[] str = imagePath.split("\\/");
            fileName = str[str.length - 1];
            fileNameView.setText(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            new Handler().postDelayed(new ImageViewDecodeTask(this, options), 100);
        }
    }

    /**
     * Creates a smart banner, adds it to adlayout1 pinned bottom-centre, loads one request and
     * attaches ViewAdListener with that layout.
     */
    private void setupAdBanner() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        LinearLayout adl = (LinearLayout) findViewById(R.id.adlayout1);
        adl.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        adl.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new ViewAdListener(this, adl));
    }

    @Override
    public void onDestroy() {
        // This override and the pause and resume ones pass each lifecycle state to the banner,
        // skipping it if setupAdBanner never assigned adView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
