package com.garlenor.infosoft.nameart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user: tap, pick a colour, open the screen that the app started. */
final class Screens {

    private Screens() {
    }

    /** Clicks the activity's view with that id and lets the screen lay itself out again. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs posted work, such as layout passes and dialog dismissal, before the test checks
        // anything.
        ShadowLooper.idleMainLooper();
    }

    /** A tap at x, y inside the view, as a down and an up event. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms, so the pair reads as a tap and not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A touch event at the given x, y pairs, one pair a finger; the action may name a finger. */
    static MotionEvent touch(int action, float... xy) {
        // An odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the pairs, starting at 0.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Pressure and size are 1, and so is the precision on both axes. Meta state, buttons,
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A one-finger drag from x, y by dx, dy in a few moves. */
    static void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // Four equal moves: a dx of 300 goes through 75, 150, 225 and 300.
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + dx, y + dy));
        ShadowLooper.idleMainLooper();
    }

    /** Sets the open colour picker's red, green and blue bars and presses OK or Cancel. */
    static void pickColor(int red, int green, int blue, boolean ok) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The bars are taken in layout order as red, green, blue.
        List<SeekBar> bars = seekBars(dialog.getWindow().getDecorView());
        bars.get(0).setProgress(red);
        bars.get(1).setProgress(green);
        bars.get(2).setProgress(blue);
        dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static List<SeekBar> seekBars(View view) {
        List<SeekBar> found = new ArrayList<>();
        // Depth-first, so bars come back in the order they appear in the layout.
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(seekBars(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The class of the activity that this one started last. */
    static String startedClass(Activity activity) {
        // Takes the next started activity off the queue, so a second call sees the one after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
