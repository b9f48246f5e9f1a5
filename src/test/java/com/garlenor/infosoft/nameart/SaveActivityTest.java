/*
 * Robolectric tests of the screen that shows the finished picture and saves or shares it. Each
 * test reaches the screen as a user would: it opens the editor, taps its Next menu item and builds
 * this screen from the intent that was started. The picture is therefore the bitmap the editor
 * stored in AppState. The tests cover saving a JPEG, the share buttons for single apps with the
 * app missing and present, the general share chooser, and leaving by the up arrow or back.
 */
package com.garlenor.infosoft.nameart;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.digitech.nameart.R;
import com.garlenor.infosoft.nameart.activity.SaveActivity;
import com.garlenor.infosoft.nameart.activity.SecondActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {

    private SaveActivity activity;

    /** Opens the editor and taps Next, which opens this screen. */
    @Before
    public void open() {
        SecondActivity editor = SecondActivityTest.openEditor(true);
        // Next captures the canvas into AppState.bitmap and starts this screen.
        shadowOf(editor).clickMenuItem(R.id.action_next);
        Intent next = shadowOf(editor).getNextStartedActivity();
        activity = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        // Drops the intents started so far, so later calls to getNextStartedActivity see only what
        // this screen starts.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void showsThePictureAndSavesItAsAJpeg() {
        ImageView picture = activity.findViewById(R.id.save_img);
        // assertSame: the image view holds the stored bitmap object itself.
        assertSame(AppState.bitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        // The save folder is named after the app and sits under /sdcard.
        File folder = new File("/sdcard/" + activity.getString(R.string.app_name));
        Set<String> before = new HashSet<>();
        String[] old = folder.list();
        // list() returns null when the folder does not exist yet. The names already there are
        // remembered so the new file can be found.
        if (old != null) {
            before.addAll(java.util.Arrays.asList(old));
        }
        Screens.click(activity, R.id.ll_save_img);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        File saved = null;
        // The new file is the one whose name was not seen before. If several were new, the last
        // one listed wins.
        for (String name : folder.list()) {
            if (!before.contains(name)) {
                saved = new File(folder, name);
            }
        }
        try {
            // The name must be eight digits, an underscore, six digits, then .jpg.
            assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header, which is enough for the type and the size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(saved.getPath(), options);
            assertEquals("image/jpeg", options.outMimeType);
            // The saved JPEG keeps the picture's full width.
            assertEquals(AppState.bitmap.getWidth(), options.outWidth);
        } finally {
            saved.delete();
            // Removes the folder only when this test created it.
            if (before.isEmpty()) {
                folder.delete();
            }
        }
    }

    @Test
    public void eachAppButtonSendsThePictureToItsApp() {
        // Each row holds a button id, the package that must receive the share, and the toast shown
        // while that package is missing.
        Object[][] buttons = {
                {R.id.ll_whatsapp, "com.whatsapp", "WhatsApp not Installed"},
                {R.id.ll_facebook, "com.facebook.katana", "Please Install Facebook"},
                {R.id.ll_instgram, "com.instagram.android", "Please Install Instagram"},
                {R.id.ll_messanger, "com.facebook.orca", "Please Install Facebook Messenger"},
                {R.id.ll_hike, "com.bsb.hike", "Please Install Hike"}};
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Makes startActivity fail for intents that nothing can handle, so a missing app cannot
        // pass unnoticed.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (Object[] button : buttons) {
            // The first click, with no such package installed, must show only the toast and start
            // nothing.
            Screens.click(activity, (Integer) button[0]);
            assertEquals(button[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Declares an activity in that package that takes ACTION_SEND for any image type, so
            // the second click finds it.
            ComponentName share = new ComponentName((String) button[1], "ShareActivity");
            packages.addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            packages.addIntentFilterForActivity(share, filter);
            Screens.click(activity, (Integer) button[0]);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The intent is aimed directly at that package rather than at a chooser.
            assertEquals(button[1], sent.getPackage());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The picture is shared as a media store content URI.
            assertEquals("media", stream.getAuthority());
        }
    }

    @Test
    public void moreOpensTheChooserAlsoWhenTheGalleryRefusesThePicture() {
        // More wraps an ACTION_SEND with no target package in a chooser.
        Screens.click(activity, R.id.ll_more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);

        // Takes the media id one past the first share's as the next insert. Its output stream
        // throws SecurityException.
        Uri next = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(stream) + 1);
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(next, () -> {
            throw new SecurityException("no storage permission");
        });
        Screens.click(activity, R.id.ll_more);
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser still opens, but without a stream extra.
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upArrowAndBackCloseTheScreen() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's ImageButton child, so clicking each ImageButton found
        // presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());

        // A second instance, started with no intent, must still finish on back.
        SaveActivity again = Robolectric.buildActivity(SaveActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
