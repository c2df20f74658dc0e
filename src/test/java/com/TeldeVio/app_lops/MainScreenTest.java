/*
 * Robolectric tests that drive MainActivity with clicks, touches, back presses and lifecycle
 * steps, then check the camera's parameters, button images, the screen light, stored preferences,
 * toasts and started activities. Each test starts from the activity made in launch, and the click
 * helper idles the main looper so work a click posts has run before any assertion. Tests that
 * relaunch count on what "MyPrefsFile" holds carrying over between launches within one test.
 */
package com.TeldeVio.app_lops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // The controller is kept so tests can drive pause, stop and destroy; launch(true) yields
        // an activity with a camera, as StartTest checks.
        controller = Launcher.launch(true);
        activity = (MainActivity) controller.get();
    }

    private void click(Activity act, int id) {
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int imageOf(int id) {
        // Robolectric's shadow records the resource id the drawable came from, which is compared
        // with R.drawable ids.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Camera.Parameters params() {
        return activity.camera.getParameters();
    }

    private int screenColor() {
        return ((ColorDrawable) activity.screenLayout.getBackground()).getColor();
    }

    private void touch(int action, float... xy) {
        activity.dispatchTouchEvent(Gestures.event(action, xy));
    }

    @Test
    public void torchTurnsOffAndOnWithItsImage() {
        // The torch starts on, so the first click turns it off and the second turns it back on.
        click(activity, R.id.btn_OnOff);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params().getFlashMode());
        assertEquals(R.drawable.light_icon, imageOf(R.id.btn_OnOff));
        click(activity, R.id.btn_OnOff);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params().getFlashMode());
        assertEquals(R.drawable.light_icon_on, imageOf(R.id.btn_OnOff));
    }

    @Test
    public void screenLightShowsAndHides() {
        click(activity, R.id.btnfrontview);
        assertEquals(View.VISIBLE, activity.screenLayout.getVisibility());
        click(activity, R.id.btnfrontview);
        assertEquals(View.GONE, activity.screenLayout.getVisibility());
    }

    @Test
    public void colorsTurnNegativeAndBack() {
        click(activity, R.id.btncolor);
        assertEquals(Camera.Parameters.EFFECT_NEGATIVE, params().getColorEffect());
        assertEquals(R.drawable.viewcolor_invert, imageOf(R.id.btncolor));
        click(activity, R.id.btncolor);
        assertEquals(Camera.Parameters.EFFECT_NONE, params().getColorEffect());
        assertEquals(R.drawable.viewcolor, imageOf(R.id.btncolor));
    }

    /** Blinks until the screen colour has changed and the torch has been seen both off and on. */
    private void blink() throws InterruptedException {
        click(activity, R.id.btnemergency);
        Set<String> modes = new HashSet<>();
        // At most 200 rounds of 10 ms, about two seconds; the loop ends early once both flash
        // modes have been seen and the colour has left white.
        for (int i = 0; i < 200 && (modes.size() < 2 || screenColor() == Color.WHITE); i++) {
            // Real time passes between looper idles so the blinking can advance between samples.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            modes.add(params().getFlashMode());
        }
        assertNotEquals(Color.WHITE, screenColor());
        assertEquals(2, modes.size());
    }

    @Test
    public void emergencyBlinksUntilPressedAgainThenRestoresTorch() throws Exception {
        blink();
        // The second press stops the blinking; 100 ms later the screen must be white again and the
        // torch back on.
        click(activity, R.id.btnemergency);
        Thread.sleep(100);
        assertEquals(Color.WHITE, screenColor());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params().getFlashMode());
    }

    @Test
    public void leavingTheAppStopsTheBlinking() throws Exception {
        blink();
        // Pausing and stopping must end the blinking with the same state a second press leaves.
        controller.pause().stop();
        Thread.sleep(100);
        assertEquals(Color.WHITE, screenColor());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params().getFlashMode());
    }

    @Test
    public void zoomBarSetsZoomIsStoredAndRestoredAndFocusesOnRelease() throws Exception {
        View bar = activity.zoomBar;
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Window coordinates of the bar's centre; a tap there puts progress near the middle, so it
        // must be above zero.
        float y = at[1] + bar.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() / 2f, y);
        touch(MotionEvent.ACTION_UP, at[0] + bar.getWidth() / 2f, y);
        int level = activity.zoomBar.getProgress();
        assertTrue(level > 0);
        assertEquals(level, params().getZoom());
        assertEquals(level, activity.zoomLevel);
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());

        // Destroying stores the level under "Zoom"; the default -1 makes a missing key fail the
        // check, and the fresh launch must read it back.
        controller.pause().stop().destroy();
        assertEquals(level, activity.getSharedPreferences("MyPrefsFile", 0).getInt("Zoom", -1));
        MainActivity again = (MainActivity) Launcher.launch(true).get();
        assertEquals(level, again.zoomBar.getProgress());
        assertEquals(level, again.zoomLevel);
    }

    @Test
    public void pinchZoomsOneStepAMoveFromWhereItStarts() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(Gestures.SECOND_DOWN, 100, 100, 200, 100);
        // Finger spacing is 100 at SECOND_DOWN, then 200, 180 and 190; all three moves are wider
        // than the start, yet zoom ends at 1, not 3.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 280, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 290, 100);
        assertEquals(1, params().getZoom());
        assertEquals(1, activity.zoomBar.getProgress());
        touch(Gestures.SECOND_UP, 100, 100, 290, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);

        // A new pinch that closes from a wider start zooms out, however wide the last one ended.
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        // Spacing starts at 310 and closes to 300, still wider than the 190 where the last pinch
        // ended, yet zoom drops from 1 to 0 because 300 is narrower than this pinch's own start.
        touch(Gestures.SECOND_DOWN, 0, 100, 310, 100);
        touch(MotionEvent.ACTION_MOVE, 0, 100, 300, 100);
        assertEquals(0, params().getZoom());
        assertEquals(0, activity.zoomBar.getProgress());
    }

    @Test
    public void tapFocusesOnlyWhereAutoFocusIsOffered() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());

        // Clears the first tap's request so the assertFalse below depends only on the second tap.
        activity.camera.cancelAutoFocus();
        // Only the fixed focus mode is offered now, so a tap must not ask for auto focus.
        params().set("focus-mode-values", Camera.Parameters.FOCUS_MODE_FIXED);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertFalse(shadowOf(activity.camera).hasRequestedAutoFocus());
    }

    @Test
    public void backAsksAgainAndClosesOnlyWithinTwoSeconds() throws Exception {
        String text = activity.getString(R.string.finish_text);
        activity.onBackPressed();
        assertTrue(ShadowToast.showedToast(text));
        // Clearing recorded toasts makes the next check see only the second press's toast.
        ShadowToast.reset();
        // Waiting 2.1 s lets the two-second window lapse, so this press asks again instead of
        // closing; the immediate third press falls within the window and finishes.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertTrue(ShadowToast.showedToast(text));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerHidesWhenNoAdComes() {
        // AdView.loadAd reports every request as failed, so the banner's layout is expected
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adlayout1).getVisibility());
    }

    @Test
    public void sixthLaunchAsksToRateUntilRated() throws Exception {
        // The @Before launch was the first.
        for (int launch = 2; launch <= 5; launch++) {
            // Launches two to five start no activity; the count has to survive between launches
            // for the sixth to start DialogRate.
            assertNull(shadowOf(Launcher.launch(true).get()).getNextStartedActivity());
        }
        Intent rate = shadowOf(Launcher.launch(true).get()).getNextStartedActivity();
        assertEquals(DialogRate.class.getName(), rate.getComponent().getClassName());

        DialogRate later = Robolectric.buildActivity(DialogRate.class, rate).setup().get();
        // Later closes the dialog without starting anything, and the next launch asks again.
        click(later, R.id.rate_btn_later);
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
        rate = shadowOf(Launcher.launch(true).get()).getNextStartedActivity();
        assertEquals(DialogRate.class.getName(), rate.getComponent().getClassName());

        DialogRate dialog = Robolectric.buildActivity(DialogRate.class, rate).setup().get();
        // Rating stores bRate as true, opens the app's store page with a view intent and closes
        // the dialog; after that no launch asks again.
        click(dialog, R.id.rate_btn_rate);
        SharedPreferences preferences = activity.getSharedPreferences("MyPrefsFile", 0);
        assertTrue(preferences.getBoolean("bRate", false));
        Intent store = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.TeldeVio.app_lops", store.getDataString());
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(Launcher.launch(true).get()).getNextStartedActivity());
    }

    @Test
    public void optionsMenuInflatesAndHandlesSettings() {
        // The popup only supplies an empty Menu for the activity to inflate into and handle.
        PopupMenu popup = new PopupMenu(activity, activity.zoomBar);
        assertTrue(activity.onCreateOptionsMenu(popup.getMenu()));
        assertTrue(activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.action_settings)));
    }
}
