/*
 * Adapts a Drawable to the sticker type, with the sticker's size taken from the drawable's
 * intrinsic size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker of a drawable at the drawable's own size. */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        // A drawable without an intrinsic size reports -1, which StickerView.place treats as
        // unsized.
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Bounds start at (0, 0) at the intrinsic size, so the drawing fills exactly the width and
        // height the sticker reports.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
