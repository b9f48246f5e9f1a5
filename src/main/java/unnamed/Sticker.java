package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A thing on the canvas, drawn through its own matrix: position, scale, rotation and horizontal
 * flip. Its width and height are in its own, untransformed coordinates.
 */
public abstract class Sticker {

    /**
     * Owned by the sticker. getMatrix hands out this same instance for callers to change in place.
     */
    private final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content at its own size, with the origin at its top left corner. */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The corners on the canvas: top left, top right, bottom left, bottom right, as x, y pairs. */
    public float[] getMappedCorners() {
        // The corners in the sticker's own coordinates, mapped through the matrix in place.
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public float[] getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** True when the canvas point falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale has no inverse, and such a sticker then contains no point.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Edges count as inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** Mirrors the sticker about its own vertical centre line. */
    public void flip() {
        // The flip is pre-applied in the sticker's own coordinates, so it stays in place on the
        // canvas. Flipping twice restores it.
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }
}
