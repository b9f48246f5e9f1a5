/*
 * Robolectric tests of getting a photo into the editor. They cover picking from the gallery or the
 * camera through the images dialog, the capture output chosen by storage state, the file provider,
 * and the CropImage screen. That screen cuts the photo to a square, overwrites its file and
 * reports a result. The test image has a red left half and a blue right half, so one pixel of the
 * result tells which part of the image the crop kept.
 */
package com.garlenor.infosoft.nameart;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.digitech.nameart.R;
import com.garlenor.infosoft.nameart.Crop.CropImage;
import com.garlenor.infosoft.nameart.activity.SecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.ImageUris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A photo from the gallery or the camera, cropped square, as the editor's background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBackgroundTest {

    /** A 200 by 100 image, red on the left half and blue on the right. */
    private static Bitmap redBlue() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the whole bitmap red, then clips to the right half (x from 100 to 200) so that the
        // blue fill covers only that half.
        canvas.drawColor(Color.RED);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        return bitmap;
    }

    /**
     * Opens the images dialog, taps the option and checks that the dialog closes. It then returns
     * the next intent the editor started for a result; each call takes the next one from
     * Robolectric's queue.
     */
    private static Intent chooseFromDialog(SecondActivity editor, int option) {
        Screens.click(editor, R.id.ll_images);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    @Test
    public void galleryPhotoGoesThroughTheCropToTheBackground() throws Exception {
        // true grants the storage and camera permissions before the editor opens.
        SecondActivity editor = SecondActivityTest.openEditor(true);
        Intent pick = chooseFromDialog(editor, R.id.ll_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        redBlue().compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow resolver answers this URI with the PNG bytes, so no media store is needed.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(editor.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Acts as the gallery returning the photo's URI, after which the editor starts the crop
        // screen.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // An aspect of 4 by 4 asks the crop screen for a square.
        assertEquals(4, crop.getIntExtra("aspectX", 0));
        assertEquals(4, crop.getIntExtra("aspectY", 0));
        String path = crop.getStringExtra(CropImage.IMAGE_PATH);
        // The path points to a file that decodes to the photo at its full width of 200.
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());

        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropScreen.findViewById(R.id.crop_save).performClick();
        // Hands the crop screen's result intent back to the editor, which then sets the
        // background.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        Bitmap background = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_background)).getDrawable()).getBitmap();
        // The square kept from a 200 by 100 image is 100 by 100, the largest square that fits.
        assertEquals(100, background.getWidth());
        assertEquals(100, background.getHeight());
    }

    @Test
    public void cameraWritesToTheTempFileOrThroughTheProvider() throws Exception {
        // With external storage mounted, the camera is told to write to temp_photo.jpg in the root
        // of external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent capture = chooseFromDialog(SecondActivityTest.openEditor(true), R.id.ll_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The values are compared as File objects, so only the path of the output URI matters.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"), new File(output.getPath()));

        // With storage removed, the editor uses the provider's URI instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        capture = chooseFromDialog(SecondActivityTest.openEditor(true), R.id.ll_camera);
        assertEquals(ImageUris.defaultUri, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Registers the provider under the URI's authority so that the resolver reaches it.
        Robolectric.setupContentProvider(ImageUris.class, ImageUris.defaultUri.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Writing through the resolver goes through openFile in a write mode, and the three bytes
        // must land in the private temp file.
        try (OutputStream out = resolver.openOutputStream(ImageUris.defaultUri)) {
            out.write(new byte[]{1, 2, 3});
        }
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_photo.jpg");
        assertEquals(3, photo.length());
    }

    private static File redBlueFile() throws Exception {
        // A real file is needed because CropImage reads and writes by path. The PNG data sits
        // under a .jpg name, and the decoder goes by the content.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            redBlue().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ActivityController<CropImage> cropScreen(String path) {
        // These are the same extras the editor passes: the path and a 4 by 4 aspect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra(CropImage.IMAGE_PATH, path).putExtra("aspectX", 4).putExtra("aspectY", 4);
        return Robolectric.buildActivity(CropImage.class, intent).setup();
    }

    @Test
    public void cropKeepsTheDraggedSquareOfTheImage() throws Exception {
        File file = redBlueFile();
        CropImage crop = cropScreen(file.getPath()).get();
        // Drags 300 px to the right, further than the image is wide, so the square ends on the
        // right, blue half. The check on pixel 50,50 confirms this.
        Screens.drag(crop.findViewById(R.id.crop_view), 100, 100, 300, 0);
        crop.findViewById(R.id.crop_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result carries the same path, so the crop overwrites the source file.
        assertEquals(file.getPath(), shadowOf(crop).getResultIntent().getStringExtra(CropImage.IMAGE_PATH));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        int pixel = saved.getPixel(50, 50);
        // Thresholds rather than exact values leave room for small colour shifts from scaling and
        // saving.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
        file.delete();
    }

    @Test
    public void cancelAndUnreadableImagesReturnCanceled() throws Exception {
        File file = redBlueFile();
        CropImage crop = cropScreen(file.getPath()).get();
        // Cancel finishes with RESULT_CANCELED and must leave the file untouched, still 200 wide.
        crop.findViewById(R.id.crop_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        assertEquals(200, BitmapFactory.decodeFile(file.getPath()).getWidth());

        // Overwrites the file with text so that decoding fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }
        crop = cropScreen(file.getPath()).get();
        // An unreadable image makes the screen cancel, show a toast and finish during setup.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        assertEquals("Could not read the image", ShadowToast.getTextOfLatestToast());
        file.delete();
    }
}
