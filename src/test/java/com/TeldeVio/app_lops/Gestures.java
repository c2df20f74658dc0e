/*
 * Builds MotionEvents for tests from a flat list of x, y values, one pair per pointer, giving
 * pointer ids 0, 1 and so on in order; the two constants mark the second pointer going down or up.
 */
package com.TeldeVio.app_lops;

import android.os.SystemClock;
import android.view.MotionEvent;

/** Touch events as a finger or two give them: x, y for each pointer in turn. */
final class Gestures {
    /**
     * The pointer index 1, packed into the action's index bits, marks the second pair of values as
     * the pointer that changed.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
