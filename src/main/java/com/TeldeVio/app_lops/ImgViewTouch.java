/*
 * Pans and pinch-zooms a picture in an ImageView through a matrix. onTouch turns one finger into a
 * drag and two into a zoom, each rebuilt from savedMatrix. Then every event passes imageMatrix
 * through constrainMatrix, which clamps the offset, caps zoom at 5x by falling back to baseMatrix,
 * refits an image shrunk below the view and centres any axis smaller than the view. Setting a new
 * image resets the matrices and fits it through updateMatrix, which runs again at the next layout.
 */
package com.TeldeVio.app_lops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ImgViewTouch extends ImageView implements View.OnTouchListener {

    private Matrix imageMatrix = new Matrix();
    /**
     * Matrix at the start of the current drag or pinch; each move is applied to it afresh, so
     * offsets don't accumulate.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Last output of constrainMatrix, restored when zoom passes 5x.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * 0 idle, 1 one-finger drag, 2 pinch zoom.
     */
    private int touchMode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom factor is the current spacing divided by it.
     */
    private float oldDistance = 1.0f;
    private boolean layoutDone = false;
    private Bitmap bitmap;
    /**
     * Set only by setZoomTextView, so zoomTextView is non-null whenever this is true.
     */
    private Boolean showZoomText = false;
    private TextView zoomTextView;

    @SuppressLint("Instantiatable")
    public ImgViewTouch(Context context)
    {
        this(context, null);
    }

    public ImgViewTouch(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; MATRIX scale type is needed for setImageMatrix to take effect.
     */
    public ImgViewTouch(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Distance between the first two pointers; valid only while two are down.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt((x * x) + (y * y));
    }

    /**
     * In the 3x3 value array, indexes 0 and 4 are the x and y scale, and 2 and 5 the x and y
     * offset.
     */
    private void constrainMatrix(Matrix matrix, ImageView v)
    {
        int viewWidth, viewHeight, bitmapWidth, bitmapHeight;

        float[] mvals = new float[9];
        matrix.getValues(mvals);
        float[] base = new float[9];
        baseMatrix.getValues(base);
        viewWidth = v.getWidth();
        viewHeight = v.getHeight();

        Drawable d = v.getDrawable();

        if (d != null) {
            bitmapWidth = d.getIntrinsicWidth();
            bitmapHeight = d.getIntrinsicHeight();

            int scaleWidth = (int)(bitmapWidth * mvals[0]);
            int scaleHeight = (int)(bitmapHeight * mvals[4]);

            // Offsets are held between viewSize - scaledSize and 0, so a larger image leaves no
            // gap at an edge. For a smaller image this range is inverted, and the centring below
            // decides the offset.
            if (mvals[2] < (viewWidth - scaleWidth)) {
                mvals[2] = viewWidth - scaleWidth;
            }

            if (mvals[5] < (viewHeight - scaleHeight)) {
                mvals[5] = viewHeight - scaleHeight;
            }

            if (mvals[2] > 0) {
                mvals[2] = 0;
            }

            if (mvals[5] > 0) {
                mvals[5] = 0;
            }

            // beyond the maximum zoom, fall back to the last accepted matrix
            if (mvals[0] > 5 || mvals[4] > 5) {
                // base was read before any change here, so scale and offset revert together.
                mvals[0] = base[0];
                mvals[4] = base[4];
                mvals[2] = base[2];
                mvals[5] = base[5];
            }

            // An image that fits the view unscaled can't go below 1x.
            if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                if (mvals[0] < 1) {
                    mvals[0] = 1;
                }

                if (mvals[4] < 1) {
                    mvals[4] = 1;
                }
            } else {
                // A large image shrunk below the view on both axes is refitted: landscape or
                // square by width, portrait by height, then by the other axis if that still
                // overflows. E.g. in a 1080x1920 view, a 2000x1000 bitmap at 0.3x is 600x300, so
                // the scale becomes 1080/2000 = 0.54, giving 1080x540.
                if (scaleWidth < viewWidth && scaleHeight < viewHeight) {
                    int opt_w = 0;

                    if (bitmapWidth < bitmapHeight) {
                        opt_w = 1;
                    }

                    if (opt_w == 0) {
                        mvals[0] = (float)viewWidth / (float)bitmapWidth;
                        mvals[4] = mvals[0];
                    }

                    if (opt_w == 1) {
                        mvals[0] = (float)viewHeight / (float)bitmapHeight;
                        mvals[4] = mvals[0];
                    }

                    scaleWidth = (int)(bitmapWidth * mvals[0]);
                    scaleHeight = (int)(bitmapHeight * mvals[4]);

                    if (scaleWidth > viewWidth) {
                        mvals[0] =(float)viewWidth / (float)bitmapWidth;
                        mvals[4] = mvals[0];
                    }

                    if (scaleHeight > viewHeight) {
                        mvals[0] = (float)viewHeight / (float)bitmapHeight;
                        mvals[4] = mvals[0];
                    }
                }
            }

            // Sizes are recomputed because the scale may have changed; 1080x540 in 1080x1920 gets
            // y offset 960 - 270 = 690.
            scaleWidth = (int)(bitmapWidth * mvals[0]);
            scaleHeight = (int)(bitmapHeight * mvals[4]);

            if (scaleWidth < viewWidth) {
                mvals[2] = (viewWidth / 2.0f) - (scaleWidth / 2.0f);
            }

            if (scaleHeight < viewHeight) {
                mvals[5] = (viewHeight / 2.0f) - (scaleHeight / 2.0f);
            }

            matrix.setValues(mvals);
            baseMatrix.set(matrix);
        }
    }

    /**
     * The pinch scales about this point between the first two pointers.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2.0f, y / 2.0f);
    }

    /**
     * The fit runs after constraining, so its scale and offsets replace the ones constrainMatrix
     * set.
     */
    protected void updateMatrix() {
        constrainMatrix(imageMatrix, this);
        setImageMatrix(imageMatrix);
        fitImageToView();
    }

    public void setZoomTextView(TextView zoomText) {
        this.zoomTextView = zoomText;
        this.showZoomText = true;
    }

    /** Maximize/Minimize image. */
    public void fitImageToView()
    {
        // Offsets restart at 0. A bitmap larger than the view on either axis gets a scale chosen
        // as in constrainMatrix's refit; otherwise the current scale stays. Short axes are then
        // centred. E.g. a 3000x4000 bitmap in 1080x1920 tries 1920/4000 = 0.48, whose 1440 width
        // is too wide, so 1080/3000 = 0.36 gives 1080x1440 with y offset 240.
        int viewWidth, viewHeight, bitmapWidth, bitmapHeight;
        float[] mvals = new float[9];
        imageMatrix.getValues(mvals);
        viewWidth = getWidth();
        viewHeight = getHeight();

        Drawable d = getDrawable();

        if (d != null) {
            bitmapWidth = d.getIntrinsicWidth();
            bitmapHeight = d.getIntrinsicHeight();
        } else {
            return;
        }

        int scaleWidth = (int)(bitmapWidth * mvals[0]);
        int scaleHeight = (int)(bitmapHeight * mvals[4]);

        mvals[2] = 0;
        mvals[5] = 0;
        if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
            int opt_w = 0;

            if (bitmapWidth < bitmapHeight) {
                opt_w = 1;
            }

            if (opt_w == 0) {
                mvals[0] = (float)viewWidth / (float)bitmapWidth;
                mvals[4] = mvals[0];
            }

            if (opt_w == 1) {
                mvals[0] = (float)viewHeight / (float)bitmapHeight;
                mvals[4] = mvals[0];
            }

            scaleWidth = (int)(bitmapWidth * mvals[0]);
            scaleHeight = (int)(bitmapHeight * mvals[4]);

            if (scaleWidth > viewWidth) {
                mvals[0] =(float)viewWidth / (float)bitmapWidth;
                mvals[4] = mvals[0];
            }

            if (scaleHeight > viewHeight) {
                mvals[0] = (float)viewHeight / (float)bitmapHeight;
                mvals[4] = mvals[0];
            }
        }

        scaleWidth = (int)(bitmapWidth * mvals[0]);
        scaleHeight = (int)(bitmapHeight * mvals[4]);

        if (scaleWidth < viewWidth) {
            mvals[2] = (viewWidth / 2.0f) - (scaleWidth / 2.0f);
        }

        if (scaleHeight < viewHeight) {
            mvals[5] = (viewHeight / 2.0f) - (scaleHeight / 2.0f);
        }

        imageMatrix.setValues(mvals);
        setImageMatrix(imageMatrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Fits only on the first layout after an image is set, when the view has its real size.
        if (!layoutDone) {
            updateMatrix();
            layoutDone = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView)v;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // first finger down, start dragging
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(imageMatrix);
            startPoint.set(event.getX(), event.getY());
            touchMode = 1;
            break;

        // last finger up, show the zoom level and end the gesture
        case MotionEvent.ACTION_UP:
            if (showZoomText){
                float[] mval = new float[9];
                imageMatrix.getValues(mval);
                // Shows the x scale to one decimal, e.g. 2.5 as "2.5 X".
                zoomTextView.setText(String.format("%.1f", mval[0]) + " X");
            }
            // falls through
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, so a finger left down after a pinch doesn't
            // drag until the next ACTION_DOWN.
            touchMode = 0;
            break;

        // finger moved: drag or pinch zoom
        case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
                // The offset is the total movement since ACTION_DOWN, applied to the saved matrix.
                imageMatrix.set(savedMatrix);
                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            }
            else if (touchMode == 2) {
                float newDistance = spacing(event);
                if (newDistance > 10) {
                    imageMatrix.set(savedMatrix);
                    // E.g. fingers moving from 200 to 300 px apart give 1.5x about the starting
                    // midpoint.
                    float scale = newDistance / oldDistance;
                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
            }
            break;

        // second finger down, start pinch zoom
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDistance = spacing(event);

            // Fingers 10 px apart or closer start no zoom, which keeps tiny values out of the
            // divisor of the scale ratio.
            if (oldDistance > 10) {
                savedMatrix.set(imageMatrix);
                computeMidPoint(midPoint, event);
                touchMode = 2;
            }

            break;
        }

        constrainMatrix(imageMatrix, view);
        view.setImageMatrix(imageMatrix);

        // Consuming ACTION_DOWN is what delivers the rest of the gesture here.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // All three matrices restart from identity, so the new image carries no previous pan or
        // zoom.
        imageMatrix.reset();
        savedMatrix.reset();
        baseMatrix.reset();
        this.bitmap = bm;
        super.setImageBitmap(bm);
        // Re-arms onLayout so the fit repeats once the view is measured.
        layoutDone = false;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        imageMatrix.reset();
        savedMatrix.reset();
        baseMatrix.reset();

        super.setImageDrawable(drawable);
        layoutDone = false;
        updateMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        // The current matrices are kept; only layoutDone and the fit are redone.
        super.setImageResource(resId);
        layoutDone = false;
        updateMatrix();
    }
}
