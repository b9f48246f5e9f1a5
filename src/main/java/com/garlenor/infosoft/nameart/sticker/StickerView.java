/*
 * Keeps an ordered list of stickers, places and draws them, and turns touches into edits of the
 * current sticker's matrix. A touch first checks the current sticker's three handles, then tests
 * stickers from the top of the list down. The mode this sets decides how later moves change the
 * matrix. Each move rebuilds the matrix from startMatrix, saved when the gesture began, so changes
 * do not accumulate error. Stickers added before the view has a size wait in unplaced until
 * onSizeChanged can position them, and the listener hears of additions, deletions and how gestures
 * ended.
 */
package com.garlenor.infosoft.nameart.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import unnamed.Sticker;

/**
 * The canvas of stickers, drawn in the order they were added. Touch picks, drags, pinches and
 * rotates them; the current sticker has a border with delete, flip and zoom handles. Locked, it
 * draws no border or handles and ignores touches.
 */
public class StickerView extends View {

    public interface StickerListener {
        void onStickerAdded(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onDoubleTapped(Sticker sticker);
    }

    /** The position addStickerAt takes for the centre of the view. */
    public static final int POSITION_CENTER = 1;

    /**
     * Touch modes: DRAG moves, PINCH scales and rotates with two fingers, and ZOOM does the same
     * with one finger on the zoom handle. DELETE and FLIP act on release. DOUBLE_TAP is only used
     * as a notify code.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2, DELETE = 3, FLIP = 4, ZOOM = 5,
            DOUBLE_TAP = 6;

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers waiting for the view to get a non-zero size; each one is also in stickers.
     */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of a drawn handle in pixels: 12 dp, which is 24 px at density 2.
     */
    private final float handleRadius;
    /**
     * The current sticker's matrix as it was when the gesture began.
     */
    private final Matrix startMatrix = new Matrix();
    private Sticker currentSticker;
    private StickerListener listener;
    private boolean locked;
    private int mode = NONE;
    /**
     * Set once the first finger passes the touch slop; a drag that stays below the slop counts as
     * a tap.
     */
    private boolean moved;
    /**
     * pivotX and pivotY are the point that scaling and rotation turn about; startDistance and
     * startAngle are measured from it at the start of the gesture.
     */
    private float downX, downY, startDistance, startAngle, pivotX, pivotY;
    /**
     * lastClicked and lastClickTime hold the previous tap, for double-tap detection.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.DKGRAY);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public List<Sticker> getStickers() {
        // Returns the live list, so changes made to it appear on the next draw.
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void addSticker(Sticker sticker) {
        addStickerAt(sticker, POSITION_CENTER);
    }

    /** Adds the sticker at the centre, about half the view's size; before layout, once sized. */
    public void addStickerAt(Sticker sticker, int position) {
        // Placement needs the view size, so before the first layout the sticker is queued. It
        // still joins the list and becomes current right away.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        // Appended last, so it draws on top and wins touch hit tests.
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    private void place(Sticker sticker) {
        Matrix matrix = sticker.getMatrix();
        // The reset drops any earlier transform before placing.
        matrix.reset();
        if (sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            // Fits the sticker within half the view and centres it. Example: a 1000x800 view and a
            // 200x100 sticker give min(2.5, 4) = 2.5, so the sticker becomes 500x250 and is
            // translated to (250, 275).
            float scale = Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                    (getHeight() - sticker.getHeight() * scale) / 2);
        } else {
            // A sticker without a positive size only has its origin moved to the view centre.
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            // Placement happens only once there is a real size; size changes to zero leave the
            // queue as it is.
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    /** The new sticker takes the current one's place and transform; false without either. */
    public boolean replaceSticker(Sticker sticker) {
        if (currentSticker == null || sticker == null) {
            return false;
        }
        float[] oldCenter = currentSticker.getMappedCenter();
        // Copies the old sticker's scale and rotation, then shifts by the difference between the
        // mapped centres, so a sticker of another size stays centred where the old one was.
        sticker.getMatrix().set(currentSticker.getMatrix());
        float[] newCenter = sticker.getMappedCenter();
        sticker.getMatrix().postTranslate(oldCenter[0] - newCenter[0], oldCenter[1] - newCenter[1]);
        // If the old sticker was still waiting for placement, the new one takes its place in the
        // queue, so onSizeChanged will place it.
        if (unplaced.remove(currentSticker)) {
            unplaced.add(sticker);
        }
        // The new sticker takes the same index, which keeps the draw order.
        stickers.set(stickers.indexOf(currentSticker), sticker);
        currentSticker = sticker;
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        if (currentSticker == null) {
            return false;
        }
        // Kept so that the listener receives the sticker after currentSticker has been cleared.
        Sticker removed = currentSticker;
        stickers.remove(removed);
        unplaced.remove(removed);
        currentSticker = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        return true;
    }

    public void removeAllStickers() {
        stickers.clear();
        unplaced.clear();
        currentSticker = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // When locked or when nothing is selected, only the stickers are drawn.
        if (locked || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.getMappedCorners();
        // The outline runs through corners 0, 2, 6, 4 and back to 0, using the point pairs of the
        // mapped array.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        // Red is the delete handle, blue is flip and green is zoom, matching the corner indexes
        // that handleAt tests.
        drawHandle(canvas, c[0], c[1], Color.RED);
        drawHandle(canvas, c[2], c[3], Color.BLUE);
        drawHandle(canvas, c[6], c[7], Color.GREEN);
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    /** The handle of the current sticker nearest the point within reach: DELETE, FLIP, ZOOM or NONE. */
    private int handleAt(float x, float y) {
        int found = NONE;
        if (currentSticker == null) {
            return found;
        }
        float[] c = currentSticker.getMappedCorners();
        int[] handles = {DELETE, FLIP, ZOOM};
        int[] corners = {0, 2, 6};
        // A handle reacts within 1.5 times its radius, which is 36 px at density 2. Each closer
        // handle replaces the one found before, so overlapping handles go to the nearest one, and
        // on a tie to the later one.
        double nearest = handleRadius * 1.5;
        for (int i = 0; i < handles.length; i++) {
            double distance = Math.hypot(x - c[corners[i]], y - c[corners[i] + 1]);
            if (distance <= nearest) {
                nearest = distance;
                found = handles[i];
            }
        }
        return found;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false while locked lets touches pass to whatever lies below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Handles take priority over stickers, and they exist only on the current sticker.
                mode = handleAt(downX, downY);
                if (mode == NONE) {
                    // The search runs from the end so the topmost sticker wins; a touch on empty
                    // space deselects.
                    currentSticker = null;
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        if (stickers.get(i).contains(downX, downY)) {
                            currentSticker = stickers.get(i);
                            mode = DRAG;
                            break;
                        }
                    }
                }
                if (currentSticker != null) {
                    startMatrix.set(currentSticker.getMatrix());
                    // The sticker centre is the pivot for the zoom handle, which scales by the
                    // finger's distance from it and rotates by the finger's angle around it.
                    float[] center = currentSticker.getMappedCenter();
                    pivotX = center[0];
                    pivotY = center[1];
                    startDistance = distance(pivotX, pivotY, downX, downY);
                    startAngle = angle(pivotX, pivotY, downX, downY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when exactly two fingers are down.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    startMatrix.set(currentSticker.getMatrix());
                    // The pivot is the midpoint between the two fingers when the pinch starts.
                    pivotX = (event.getX(0) + event.getX(1)) / 2;
                    pivotY = (event.getY(0) + event.getY(1)) / 2;
                    startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the first down point, and moved stays true until the
                // next down.
                if (Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (mode == DRAG && moved) {
                    // Restoring startMatrix and then translating by the total travel keeps the
                    // drag exact however many moves arrived.
                    currentSticker.getMatrix().set(startMatrix);
                    currentSticker.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    transform(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                } else if (mode == ZOOM) {
                    transform(distance(pivotX, pivotY, event.getX(), event.getY()),
                            angle(pivotX, pivotY, event.getX(), event.getY()));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Ending a pinch sets mode to NONE, so the remaining finger neither drags nor
                // causes a tap on release.
                if (mode == PINCH) {
                    mode = NONE;
                    notify(ZOOM);
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishGesture(event);
                mode = NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Scales and rotates the current sticker about the pivot, from its state at the start. */
    private void transform(float distance, float angle) {
        // Example: fingers 100 px apart at the start and 150 px now give a scale of 1.5, and
        // angles of 30° then 75° rotate by 45°. A zero start distance keeps the size. Crossing the
        // ±180° edge of atan2 can give a difference such as -358°, which turns the same as +2°.
        float scale = startDistance > 0 ? distance / startDistance : 1;
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(startMatrix);
        matrix.postScale(scale, scale, pivotX, pivotY);
        matrix.postRotate(angle - startAngle, pivotX, pivotY);
    }

    private void finishGesture(MotionEvent event) {
        // Handle modes are set only while a sticker is current, so these branches always have a
        // sticker to act on.
        if (mode == DELETE) {
            removeCurrentSticker();
        } else if (mode == FLIP) {
            currentSticker.flip();
            notify(FLIP);
        } else if (mode == ZOOM) {
            notify(ZOOM);
        } else if (mode == DRAG && moved) {
            notify(DRAG);
        } else if (mode == DRAG) {
            // A double tap is a second tap on the same sticker within the platform double-tap
            // timeout. Clearing lastClicked after it means a third tap starts a new pair.
            boolean second = currentSticker == lastClicked
                    && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
            lastClicked = second ? null : currentSticker;
            lastClickTime = event.getEventTime();
            // Every tap is reported as a click, and a double tap also gets onDoubleTapped
            // afterwards.
            notify(NONE);
            if (second) {
                notify(DOUBLE_TAP);
            }
        }
    }

    /** Tells the listener how a gesture on the current sticker ended; NONE is a tap. */
    private void notify(int gesture) {
        if (listener == null) {
            return;
        }
        // Any code not matched here, such as NONE, counts as a click.
        if (gesture == DRAG) {
            listener.onStickerDragFinished(currentSticker);
        } else if (gesture == ZOOM) {
            listener.onStickerZoomFinished(currentSticker);
        } else if (gesture == FLIP) {
            listener.onStickerFlipped(currentSticker);
        } else if (gesture == DOUBLE_TAP) {
            listener.onDoubleTapped(currentSticker);
        } else {
            listener.onStickerClicked(currentSticker);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Degrees from the first point to the second, in the -180 to 180 range of atan2.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
