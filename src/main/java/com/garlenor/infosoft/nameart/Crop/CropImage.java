/*
 * Lets the user pick an aspect-locked region of an image file and overwrites that file with it.
 * onCreate decodes the file named by the IMAGE_PATH extra, hands the bitmap and the
 * aspectX/aspectY extras to CropView, and wires Cancel and Save. CropView keeps the frame in image
 * pixels and converts to view pixels only to draw and to read touches, so save can cut the bitmap
 * with the frame as it stands. A failed read or write ends the activity with RESULT_CANCELED;
 * success returns RESULT_OK with the same path.
 */
package com.garlenor.infosoft.nameart.Crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.digitech.nameart.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at IMAGE_PATH to aspectX:aspectY. The frame is the largest of that aspect that
 * fits the image, and the user drags it to the part to keep; Save writes that part back to the
 * same path as JPEG and returns the path.
 */
public class CropImage extends Activity {

    /**
     * Key of the intent extra that holds the file path, both in the starting intent and in the
     * result.
     */
    public static final String IMAGE_PATH = "image-path";

    private String path;
    private Bitmap image;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        path = getIntent().getStringExtra(IMAGE_PATH);
        // A missing extra and an undecodable file both leave image null and lead to the failure
        // branch below.
        image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image == null) {
            Toast.makeText(this, "Could not read the image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            // The return stops the rest of onCreate from running with a null image after finish.
            finish();
            return;
        }
        cropView = findViewById(R.id.crop_view);
        // Both aspect parts default to 1, so the frame is square when the caller sets neither.
        cropView.setImage(image, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Rect frame = cropView.getFrame();
        // The frame is already in image pixels and kept inside the image by CropView, so it serves
        // directly as the source rectangle.
        Bitmap cropped = Bitmap.createBitmap(image, frame.left, frame.top, frame.width(), frame.height());
        // Opening the stream truncates the original file; try-with-resources closes it even when
        // compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG quality 90 out of 100.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }

    /** Shows the image fitted to the view, with the crop frame that a drag moves over it. */
    public static class CropView extends View {

        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        private Bitmap image;
        private final Rect frame = new Rect();
        private final Rect start = new Rect();
        private float downX, downY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            shade.setColor(0x99000000);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3);
            border.setColor(Color.WHITE);
        }

        /** The frame starts in the middle, as large as the aspect lets it be. */
        void setImage(Bitmap image, int aspectX, int aspectY) {
            this.image = image;
            int width = image.getWidth();
            // Starts from the full image width and derives the height from the aspect; if that is
            // too tall, the height is capped instead. Example: a 400x300 image at 1:1 gives
            // 400x400, which is too tall, so the frame becomes 300x300.
            int height = width * aspectY / aspectX;
            if (height > image.getHeight()) {
                height = image.getHeight();
                width = height * aspectX / aspectY;
            }
            frame.set(0, 0, width, height);
            // Centres the frame. In the 400x300 example the offset is (50, 0), so the frame is
            // (50, 0, 350, 300).
            frame.offset((image.getWidth() - width) / 2, (image.getHeight() - height) / 2);
            invalidate();
        }

        Rect getFrame() {
            // Returns the live rectangle rather than a copy, so the caller also sees later drags.
            return frame;
        }

        /** Image pixels per view pixel of the fitted image. */
        private float scale() {
            // Fits the whole image inside the view without distortion. A 400x300 image in an
            // 800x800 view gives min(2, 2.67) = 2, the factor onDraw multiplies image coordinates
            // by.
            return Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (image == null) {
                return;
            }
            float scale = scale();
            // Centres the fitted image. In that example left is 0 and top is (800 - 600) / 2 =
            // 100.
            float left = (getWidth() - image.getWidth() * scale) / 2;
            float top = (getHeight() - image.getHeight() * scale) / 2;
            RectF shown = new RectF(left, top, left + image.getWidth() * scale, top + image.getHeight() * scale);
            canvas.drawBitmap(image, null, shown, null);
            RectF f = new RectF(left + frame.left * scale, top + frame.top * scale,
                    left + frame.right * scale, top + frame.bottom * scale);
            // The four shade bands cover the areas above, below, left and right of the frame, so
            // only the frame shows undimmed.
            canvas.drawRect(shown.left, shown.top, shown.right, f.top, shade);
            canvas.drawRect(shown.left, f.bottom, shown.right, shown.bottom, shade);
            canvas.drawRect(shown.left, f.top, f.left, f.bottom, shade);
            canvas.drawRect(f.right, f.top, shown.right, f.bottom, shade);
            canvas.drawRect(f, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                // Saving the frame at touch-down lets each move be computed from the total finger
                // travel rather than summed step by step, so rounding does not build up.
                start.set(frame);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float scale = scale();
                // Dividing the finger travel by the scale turns view pixels into image pixels.
                int dx = (int) ((event.getX() - downX) / scale);
                int dy = (int) ((event.getY() - downY) / scale);
                // Clamps the shift so the frame stays inside the image. For a frame (50, 0, 350,
                // 300) on a 400-wide image, dx is held between -50 and 50.
                dx = Math.max(-start.left, Math.min(dx, image.getWidth() - start.right));
                dy = Math.max(-start.top, Math.min(dy, image.getHeight() - start.bottom));
                frame.set(start);
                frame.offset(dx, dy);
                invalidate();
            }
            // Returning true for the down event is what makes the view receive the moves that
            // follow.
            return true;
        }
    }
}
