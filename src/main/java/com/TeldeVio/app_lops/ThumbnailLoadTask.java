/*
 * Decodes one image file on a background thread at a quarter of its width and height in RGB_565,
 * then on the UI thread shows the result in the given ImageView and puts it into the adapter's
 * thumbnailCache under the same path. If the file is missing, or decoding returns null, nothing is
 * shown or cached and the view keeps its current image.
 */
package com.TeldeVio.app_lops;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

// Loads a thumbnail into an ImageView asynchronously and caches it in the adapter.
class ThumbnailLoadTask extends AsyncTask {
    private ImageView imageView;
    private String imagePath;

    final ImageListAdapter adapter;

    public ThumbnailLoadTask(ImageListAdapter adapter, ImageView imageView, String imagePath) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.imagePath = imagePath;
    }

    protected Bitmap loadThumbnail(Object... args) {
        File file = new File(this.imagePath);

        BitmapFactory.Options    options = new BitmapFactory.Options();

        options.inDither = true;
        // A sample size of 4 divides each side by four: a 4000x3000 photo decodes to 1000x750, at
        // two bytes per pixel in RGB_565.
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        if (file.exists() == true)
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        else
            return null;
    }

    protected void showThumbnail(Bitmap result) {
        if (result != null) {
            imageView.setImageBitmap(result);
            this.adapter.thumbnailCache.put(this.imagePath, result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadThumbnail(params);
    }

    /**
     * Runs on the UI thread, so the view and the cache are changed there and not during the
     * background decode.
     */
    protected void onPostExecute(Object result) {
        showThumbnail((Bitmap) result);
    }

}
