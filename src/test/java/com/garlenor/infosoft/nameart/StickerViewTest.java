/*
 * Opens the editor through SecondActivityTest.openEditor(true), takes its sticker view and current
 * sticker, then drives that view with synthetic touches built by Screens. Each test checks the
 * sticker's mapped geometry and the callbacks the editor's listener logged under the tag
 * "MainActivity". Setup clears the log after opening, so heard() sees only the callbacks raised by
 * a test's own touches.
 */
package com.garlenor.infosoft.nameart;

import android.view.MotionEvent;

import com.digitech.nameart.R;
import com.garlenor.infosoft.nameart.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.Sticker;

import static org.junit.Assert.*;

/** Touches on the editor's canvas, heard through the editor's own sticker listener. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private StickerView canvas;
    private Sticker name;

    @Before
    public void open() {
        canvas = SecondActivityTest.openEditor(true).findViewById(R.id.sticker_view);
        name = canvas.getCurrentSticker();
        // Without this, anything logged under that tag while the editor opened would show up in
        // heard() and break the exact list comparisons.
        ShadowLog.clear();
    }

    /** What the editor's listener logged, in order. */
    private static List<String> heard() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // Each message is cut at its first colon, so only the callback name is compared.
            calls.add(item.msg.split(":")[0]);
        }
        return calls;
    }

    private float width(Sticker sticker) {
        float[] c = sticker.getMappedCorners();
        // Length of the edge from corner 0 (c[0], c[1]) to corner 1 (c[2], c[3]), measured after
        // mapping. It stays correct when the sticker is rotated, unlike a bounding-box width.
        return (float) Math.hypot(c[2] - c[0], c[3] - c[1]);
    }

    @Test
    public void dragMovesTheStickerAndTapsAreClicks() {
        float[] center = name.getMappedCenter();
        Screens.drag(canvas, center[0], center[1], 40, 30);
        float[] moved = name.getMappedCenter();
        assertEquals(center[0] + 40, moved[0], 0.5);
        assertEquals(center[1] + 30, moved[1], 0.5);

        Screens.tap(canvas, moved[0], moved[1]);
        Screens.tap(canvas, moved[0], moved[1]);
        // Two taps on the same spot report two clicks, and the second one is also reported as a
        // double tap.
        assertEquals(List.of("onStickerDragFinished", "onStickerClicked", "onStickerClicked", "onDoubleTapped"), heard());

        // A tap near the bottom-left edge of the view, where the sticker is assumed not to lie,
        // must clear the selection.
        Screens.tap(canvas, 2, canvas.getHeight() - 2);
        assertNull(canvas.getCurrentSticker());
    }

    @Test
    public void pinchAndZoomHandleScaleAndRotate() {
        float[] c = name.getMappedCenter();
        float before = width(name);
        canvas.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN, c[0] - 10, c[1]));
        // Pointer index 1 is packed into the action bits. The fingers start 20 apart and the move
        // spreads them 40 apart, so the scale doubles.
        canvas.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c[0] - 10, c[1], c[0] + 10, c[1]));
        canvas.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_MOVE, c[0] - 20, c[1], c[0] + 20, c[1]));
        canvas.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c[0] - 20, c[1], c[0] + 20, c[1]));
        canvas.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, c[0] - 20, c[1]));
        assertEquals(before * 2, width(name), 1);

        float[] corners = name.getMappedCorners();
        float dx = corners[6] - c[0], dy = corners[7] - c[1];
        // Dragging corner 3 by the offset (dx, dy) turned 90° leaves it at (dx-dy, dy+dx) from the
        // centre. That is √2 times as far away and rotated 45°.
        Screens.drag(canvas, corners[6], corners[7], -dy, dx);
        assertEquals(before * 2 * Math.sqrt(2), width(name), 1);
        float[] r = name.getMappedCorners();
        assertEquals(45, Math.toDegrees(Math.atan2(r[3] - r[1], r[2] - r[0])), 0.5);
        assertEquals(List.of("onStickerZoomFinished", "onStickerZoomFinished"), heard());
    }

    @Test
    public void flipAndDeleteHandles() {
        float[] c = name.getMappedCorners();
        // Tapping corner 1 flips the sticker horizontally, so the x values of corners 0 and 1
        // trade places.
        Screens.tap(canvas, c[2], c[3]);
        float[] flipped = name.getMappedCorners();
        assertEquals(c[2], flipped[0], 0.5);
        assertEquals(c[0], flipped[2], 0.5);

        // After the flip, the corner that now sits at index 0 is the one that deletes the sticker.
        Screens.tap(canvas, flipped[0], flipped[1]);
        assertTrue(canvas.getStickers().isEmpty());
        assertEquals(List.of("onStickerFlipped", "onStickerDeleted"), heard());
    }

    @Test
    public void lockedIgnoresTouches() {
        canvas.setLocked(true);
        float[] center = name.getMappedCenter();
        Screens.drag(canvas, center[0], center[1], 40, 30);
        float[] c = name.getMappedCorners();
        Screens.tap(canvas, c[0], c[1]);
        // The tolerance is zero: while locked, neither the drag nor the corner tap may move the
        // sticker at all.
        assertArrayEquals(center, name.getMappedCenter(), 0f);
        assertEquals(1, canvas.getStickers().size());
        assertTrue(heard().isEmpty());
    }
}
