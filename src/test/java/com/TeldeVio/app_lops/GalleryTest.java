/*
 * Exercises the gallery end to end: the grid built from the main screen's gallery intent, its
 * thumbnails, selection and delete, and the single-picture viewer with pinch, drag, share, delete
 * and edit. Each test launches the app, writes 30 JPEGs whose modification times rise one second
 * apart, and clicks the gallery button. It then builds ImageGridActivity from the intent that
 * click recorded, since Robolectric starts no activity by itself. Positions follow the static
 * adapter's newest-first order, so position 0 is p29.jpg. Deletes are confirmed with the negative
 * button, and the positive button cancels.
 */
package com.TeldeVio.app_lops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * More pictures than one screen of cells, so part of the list starts undecoded.
     */
    private static final int PICTURES = 30;

    private MainActivity main;
    private File folder;
    private ActivityController<ImageGridActivity> gridController;
    private ImageGridActivity grid;
    private GridView gridView;

    private File picture(String name, int width, int height, long modified) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the size and the modification time set next are checked, so the pixels don't
            // matter.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Fixed times keep the order independent of how fast the files were written.
        file.setLastModified(modified);
        return file;
    }

    private String path(int position) {
        return ((ImageItem) ImageGridActivity.adapter.getItem(position)).getPath();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void openGallery() throws Exception {
        main = (MainActivity) Launcher.launch(true).get();
        folder = new File(Environment.getExternalStorageDirectory(), "MagnifyingGlass_Flashlight");
        for (int i = 0; i < PICTURES; i++) {
            // p00 is oldest and p29 newest, one second apart.
            picture(String.format("p%02d.jpg", i), 400, 600, 1_000_000_000_000L + i * 1000L);
        }
        click(main, R.id.main_btn_gallery);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The grid gets the folder path with a trailing slash.
        assertEquals(folder.getPath() + "/", intent.getStringExtra("DirPath"));
        // Builds the grid from the recorded intent and runs it through create, start and resume.
        gridController = Robolectric.buildActivity(ImageGridActivity.class, intent).setup();
        grid = gridController.get();
        gridView = (GridView) grid.findViewById(R.id.grid_images);
        // Runs the GridRefreshTask posted in onCreate, so the first screen is rebuilt with its
        // real visible range.
        idle();
    }

    @Test
    public void galleryButtonWithoutFolderSaysNoFiles() {
        // With neither files nor folder, the gallery button starts nothing and shows a toast
        // instead.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        click(main, R.id.main_btn_gallery);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("No files"));
    }

    private void waitForThumbnail(int position) throws InterruptedException {
        // Thumbnails arrive asynchronously. This polls up to 500 times at 10 ms, about 5 s, idling
        // the looper each round so posted results get applied.
        for (int i = 0; i < 500 && ImageGridActivity.adapter.thumbnailCache.get(path(position)) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(ImageGridActivity.adapter.thumbnailCache.get(path(position)));
    }

    @Test
    public void gridListsNewestFirstAndDecodesThumbnailsOfTheFirstScreenThenOfScrolledCells() throws Exception {
        assertEquals(PICTURES, ImageGridActivity.adapter.getCount());
        // Newest first, with p29 at the top and p00 at the bottom.
        assertTrue(path(0).endsWith("p29.jpg"));
        assertTrue(path(PICTURES - 1).endsWith("p00.jpg"));
        assertEquals("" + PICTURES, text(grid, R.id.grid_total_count));

        int visible = gridView.getChildCount();
        // Fewer cells are laid out than there are pictures, so some start off screen.
        assertTrue(visible < PICTURES);
        for (int position = 0; position < visible; position++) {
            waitForThumbnail(position);
            ImageView cell = (ImageView) gridView.getChildAt(position).findViewById(R.id.image);
            assertTrue(cell.getDrawable() instanceof BitmapDrawable);
        }
        // The last picture lies outside the first screen and hasn't been decoded.
        assertNull(ImageGridActivity.adapter.thumbnailCache.get(path(PICTURES - 1)));
        Bitmap thumbnail = (Bitmap) ImageGridActivity.adapter.thumbnailCache.get(path(0));
        // A 400x600 picture comes back as a thumbnail 100 wide.
        assertEquals(100, thumbnail.getWidth());
        // A cell built for an undecoded position shows the no_image placeholder.
        View beyond = ImageGridActivity.adapter.getView(PICTURES - 1, null, gridView);
        ImageView image = (ImageView) beyond.findViewById(R.id.image);
        assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());

        gridView.smoothScrollToPosition(PICTURES - 1);
        // Two seconds of looper time let the smooth scroll finish, so the new visible range is
        // reported and the last picture gets decoded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForThumbnail(PICTURES - 1);
    }

    @Test
    public void selectionCountsTapsAndSelectAllAndClearsWhenHidden() {
        click(grid, R.id.grid_btn_select);
        assertEquals(View.VISIBLE, grid.selectBar.getVisibility());
        // Position and id are both 1. With the bar visible, a tap toggles the picture rather than
        // opening it.
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);
        assertTrue(((ImageItem) ImageGridActivity.adapter.getItem(1)).isSelected());
        assertEquals("1 / " + PICTURES, text(grid, R.id.grid_selected_count));
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);
        assertEquals("0 / " + PICTURES, text(grid, R.id.grid_selected_count));
        // None of those taps started a viewer.
        assertNull(shadowOf(grid).getNextStartedActivity());

        click(grid, R.id.grid_btn_select_all);
        assertEquals(PICTURES + " / " + PICTURES, text(grid, R.id.grid_selected_count));
        // Hiding the bar clears every tick, so the count drops to 0.
        click(grid, R.id.grid_btn_select);
        assertEquals(View.GONE, grid.selectBar.getVisibility());
        assertEquals(0, ImageGridActivity.adapter.getCheckedCount());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedPicturesOrKeepsThem() {
        click(grid, R.id.grid_btn_select);
        gridView.performItemClick(gridView.getChildAt(0), 0, 0);
        gridView.performItemClick(gridView.getChildAt(2), 2, 2);
        String first = path(0);
        String third = path(2);

        click(grid, R.id.grid_btn_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(grid.getString(R.string.delete_question_text), shadowOf(dialog).getMessage().toString());
        // The positive button carries "no", so nothing is deleted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PICTURES, folder.listFiles().length);
        assertEquals(PICTURES, ImageGridActivity.adapter.getCount());

        click(grid, R.id.grid_btn_delete);
        // The negative button carries "yes" and removes both picked files.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(new File(first).exists());
        assertFalse(new File(third).exists());
        assertEquals(PICTURES - 2, folder.listFiles().length);
        assertEquals(PICTURES - 2, ImageGridActivity.adapter.getCount());
        // Both counts are rewritten after the delete, and the selection count is back at 0.
        assertEquals("" + (PICTURES - 2), text(grid, R.id.grid_total_count));
        assertEquals("0 / " + (PICTURES - 2), text(grid, R.id.grid_selected_count));
    }

    /**
     * Taps a cell and checks that the intent names its path and position. It then pauses and stops
     * the grid, as being covered by the viewer would, and builds the viewer from that intent.
     */
    private ImageViewActivity openViewer(int position) {
        gridView.performItemClick(gridView.getChildAt(position), position, position);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(path(position), intent.getStringExtra("image_Path"));
        assertEquals(position, intent.getIntExtra("image_position", -1));
        gridController.pause().stop();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // Gives the viewer 100 ms of looper time for whatever it posts while loading the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return viewer;
    }

    private float[] matrix(ImageViewActivity viewer) {
        float[] values = new float[9];
        viewer.touchImageView.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void tapOpensTheViewerWithNameAndPictureThatDragsAndZooms() {
        ImageViewActivity viewer = openViewer(1);
        // Position 1 is the second newest file, p28.jpg.
        assertEquals("p28.jpg", text(viewer, R.id.txtview_filename));
        Bitmap shown = ((BitmapDrawable) viewer.touchImageView.getDrawable()).getBitmap();
        // The picture is shown at its full 600-pixel height, not as a thumbnail.
        assertEquals(600, shown.getHeight());

        float fit = matrix(viewer)[0];
        View view = viewer.touchImageView;
        view.dispatchTouchEvent(Gestures.event(android.view.MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(Gestures.event(Gestures.SECOND_DOWN, 100, 100, 150, 100));
        // The spread grows from 50 to 100, doubling the fitted scale.
        view.dispatchTouchEvent(Gestures.event(android.view.MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        assertEquals(2 * fit, matrix(viewer)[0], 0.001);
        view.dispatchTouchEvent(Gestures.event(Gestures.SECOND_UP, 100, 100, 200, 100));
        view.dispatchTouchEvent(Gestures.event(android.view.MotionEvent.ACTION_UP, 100, 100));

        float[] before = matrix(viewer);
        view.dispatchTouchEvent(Gestures.event(android.view.MotionEvent.ACTION_DOWN, 100, 100));
        // A move of -20, -30 shifts the translation by the same amounts.
        view.dispatchTouchEvent(Gestures.event(android.view.MotionEvent.ACTION_MOVE, 80, 70));
        assertEquals(before[2] - 20, matrix(viewer)[2], 0.001);
        assertEquals(before[5] - 30, matrix(viewer)[5], 0.001);
    }

    @Test
    public void viewerBackCloses() {
        ImageViewActivity viewer = openViewer(0);
        click(viewer, R.id.img_gallery_back);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerShareOffersTheFile() {
        ImageViewActivity viewer = openViewer(0);
        click(viewer, R.id.img_gallery_share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path(0))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void viewerDeleteAsksThenDeletesDropsFromGridAndCloses() {
        String shown = path(3);
        ImageViewActivity viewer = openViewer(3);
        click(viewer, R.id.img_gallery_delete);
        // Positive carries "no", so the file stays and the viewer stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(shown).exists());
        assertFalse(viewer.isFinishing());

        click(viewer, R.id.img_gallery_delete);
        // Negative carries "yes", so the file goes and the viewer finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(new File(shown).exists());
        assertTrue(viewer.isFinishing());
        // Bringing the grid back runs onResume, which redraws from the adapter the viewer already
        // shrank and rewrites the counts.
        gridController.restart().start().resume();
        assertEquals(PICTURES - 1, ImageGridActivity.adapter.getCount());
        // Position 3 now holds the next older picture.
        assertNotEquals(shown, path(3));
        assertEquals("" + (PICTURES - 1), text(grid, R.id.grid_total_count));
    }

    @Test
    public void viewerEditShowsTheEditedPictureAndReloadsTheGrid() throws Exception {
        ImageViewActivity viewer = openViewer(0);
        click(viewer, R.id.img_gallery_edit);
        // Edit is sent as a chooser started for a result, with the ACTION_EDIT intent as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(viewer).getNextStartedActivityForResult().intent;
        Intent edit = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Uri.fromFile(new File(path(0))), edit.getData());

        // An editor may answer success with no result, or with a Uri that names no file.
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://editor/images/8")));
        // Neither answer changes the file shown.
        assertEquals(new File(path(0)).getName(), text(viewer, R.id.txtview_filename));

        // Modified now, so it sorts ahead of all 30 pictures.
        File edited = picture("edited.jpg", 200, 100, System.currentTimeMillis());
        // The editor hands back a content Uri of its own, whose DATA column names the saved file.
        Uri uri = Uri.parse("content://editor/images/7");
        // moveToNext always answers true, DATA is column 0 holding the edited file's path, and any
        // other name gives -1.
        shadowOf(viewer.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToNext() { return true; }
            @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return column == 0 ? edited.getPath() : null; }
            @Override public void close() { }
        });
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // Lets the viewer load the new file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("edited.jpg", text(viewer, R.id.txtview_filename));
        assertEquals(200, ((BitmapDrawable) viewer.touchImageView.getDrawable()).getBitmap().getWidth());
        // The grid was reloaded from the folder: 31 files, with the edited one first.
        assertEquals(PICTURES + 1, ImageGridActivity.adapter.getCount());
        assertEquals(edited.getPath(), path(0));
    }
}
