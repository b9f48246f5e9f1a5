/*
 * A sticker whose content is a block of text drawn by a StaticLayout. The setters change the text
 * and the paint, but width, height and drawing read the layout that build() made last. build()
 * must therefore run after setup, and again after any change, for the sticker's size and drawing
 * to follow it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker, set up field by field; build() lays the text out and returns this same sticker.
 */
public class TextStickerBuilder extends Sticker {

    private final Context context;
    /**
     * Colour, size and face are all kept on this paint, and the layout reads the paint when it is
     * built.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextStickerBuilder(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** The size in sp, as a TextView takes it. */
    public void setTextSize(float size) {
        // For example, 20 sp becomes 40 px when font scale times density is 2.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
    }

    /** Null is the default face. */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public TextStickerBuilder build() {
        // The layout is as wide as the widest unwrapped line, rounded up, so no line is wrapped
        // further.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // StaticLayout needs a positive width, so empty text still gets a width of 1.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1))
                .setAlignment(alignment)
                .setIncludePad(true)
                .build();
        return this;
    }

    public String getText() {
        return text;
    }

    public TextPaint getPaint() {
        return paint;
    }

    @Override
    public int getWidth() {
        // Empty text answers zero without reading the layout. Any other text needs build() to have
        // run first.
        return text.isEmpty() ? 0 : layout.getWidth();
    }

    @Override
    public int getHeight() {
        return text.isEmpty() ? 0 : layout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        layout.draw(canvas);
    }
}
