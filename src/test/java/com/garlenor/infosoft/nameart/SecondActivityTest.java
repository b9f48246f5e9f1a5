/*
 * Robolectric tests of the editor, where the typed name becomes a text sticker on a StickerView.
 * The user restyles it, adds more stickers and backgrounds, then passes the picture on. openEditor
 * drives the main screen to open the editor as a user would, and the other test classes share it.
 * Each test then works on the editor's canvas and its horizontal bottom list, whose contents
 * change with the tab tapped. Several checks read static fields in AppState and
 * SecondActivity.currentTypeface, which the screens use to hand data to one another.
 */
package com.garlenor.infosoft.nameart;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.digitech.nameart.R;
import com.garlenor.infosoft.nameart.activity.MainActivity;
import com.garlenor.infosoft.nameart.activity.SaveActivity;
import com.garlenor.infosoft.nameart.activity.SecondActivity;
import com.garlenor.infosoft.nameart.sticker.StickerView;
import com.garlenor.infosoft.nameart.utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.DrawableSticker;
import unnamed.Sticker;
import unnamed.TextStickerBuilder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SecondActivity activity;
    private StickerView canvas;
    private HorizontalListView list;

    /** Types the name on the main screen, picks its second font and taps Done. */
    static SecondActivity openEditor(boolean storageGranted) {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the shared colour, which a previous test may have changed, so colour checks start
        // from black.
        AppState.textColor = Color.BLACK;
        if (storageGranted) {
            // When the argument is false, nothing is granted, and the editor has to ask.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_add_text)).setText("Ada");
        GridView fonts = main.findViewById(R.id.grid_names_styles);
        // Picks the font in cell 1 so that the name has a chosen face.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        main.findViewById(R.id.btn_done_main).performClick();
        // This is the intent Done started. Building the editor from it gives the editor the same
        // extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SecondActivity.class, next).setup().get();
    }

    private void open() {
        activity = openEditor(true);
        canvas = activity.findViewById(R.id.sticker_view);
        list = activity.findViewById(R.id.horizontal_list_1);
    }

    /**
     * The canvas's current sticker, cast to a text sticker. It must be one wherever this is
     * called.
     */
    private TextStickerBuilder nameSticker() {
        return (TextStickerBuilder) canvas.getCurrentSticker();
    }

    @Test
    public void nameIsOnTheCanvasInTheChosenFaceAndColour() {
        open();
        assertEquals(1, canvas.getStickers().size());
        assertEquals("Ada", nameSticker().getText());
        // The sticker's paint holds the same Typeface object that the editor keeps as current.
        assertSame(SecondActivity.currentTypeface, nameSticker().getPaint().getTypeface());
        assertEquals(Color.BLACK, nameSticker().getPaint().getColor());
        float[] center = nameSticker().getMappedCenter();
        // The name is centred on the canvas to within one pixel.
        assertEquals(canvas.getWidth() / 2f, center[0], 1);
        assertEquals(canvas.getHeight() / 2f, center[1], 1);
    }

    @Test
    public void withoutStoragePermissionTheNameWaitsForTheGrant() {
        activity = openEditor(false);
        canvas = activity.findViewById(R.id.sticker_view);
        // Without storage permission, the editor asks using request code 110 and puts no sticker
        // on the canvas yet.
        assertEquals(110, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(canvas.getStickers().isEmpty());
        // A result of -1 (PERMISSION_DENIED) keeps the canvas empty, while 0 (PERMISSION_GRANTED)
        // below adds the name.
        activity.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{-1});
        assertTrue(canvas.getStickers().isEmpty());
        activity.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{0});
        assertEquals(1, canvas.getStickers().size());

        // With storage granted but not the camera, the editor asks using request code 23, and the
        // camera is third in its list.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = openEditor(false);
        assertEquals(23, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[2]);
    }

    @Test
    public void textListRestylesTheName() {
        open();
        Screens.click(activity, R.id.ll_text);
        // The text tab shows the bottom list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_list).getVisibility());
        // The width of one list cell, used to place taps and drags.
        int cell = list.getChildAt(0).getWidth();

        Typeface before = nameSticker().getPaint().getTypeface();
        // Drags two and a half cells to the left so that the list scrolls. The following tap then
        // lands on a cell further along the list.
        Screens.drag(list, cell * 3, 10, -cell * 2.5f, 0);
        Screens.tap(list, cell / 2f, 10);
        // Changing the face keeps the text and adds no sticker, so one sticker remains on the
        // canvas.
        assertEquals("Ada", nameSticker().getText());
        assertNotSame(before, nameSticker().getPaint().getTypeface());
        assertSame(SecondActivity.currentTypeface, nameSticker().getPaint().getTypeface());
        assertEquals(1, canvas.getStickers().size());

        Screens.click(activity, R.id.ll_text);
        // The second cell opens the colour picker, which then recolours the current sticker.
        Screens.tap(list, cell * 1.5f, 10);
        Screens.pickColor(0, 0, 255, true);
        assertEquals(Color.BLUE, nameSticker().getPaint().getColor());
    }

    @Test
    public void textPanelAddsANewSticker() {
        open();
        Screens.click(activity, R.id.ll_text);
        // The first cell opens the panel for a new text.
        Screens.tap(list, 10, 10);
        View panel = activity.findViewById(R.id.rel_ad_text);
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((EditText) activity.findViewById(R.id.et_add_text_second)).setText("Hi there");
        TextView preview = activity.findViewById(R.id.tv_display_text_second);
        assertEquals("Hi there", preview.getText().toString());
        GridView fonts = activity.findViewById(R.id.grid_names_styles_second);
        // Font cell 2 in the panel's own grid sets both the preview's face and the editor's
        // current face.
        fonts.performItemClick(fonts.getChildAt(2), 2, 2);
        assertSame(SecondActivity.currentTypeface, preview.getTypeface());
        Screens.click(activity, R.id.iv_text_color_second);
        Screens.pickColor(0, 128, 0, true);
        assertEquals(Color.rgb(0, 128, 0), preview.getCurrentTextColor());

        // Done hides the panel and adds a second sticker, which becomes the current one.
        Screens.click(activity, R.id.btn_done);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(2, canvas.getStickers().size());
        assertEquals("Hi there", nameSticker().getText());
        assertEquals(Color.rgb(0, 128, 0), nameSticker().getPaint().getColor());

        // Taps the colour cell again, which now acts on the new, current sticker.
        Screens.tap(list, list.getChildAt(0).getWidth() * 1.5f, 10);
        Screens.pickColor(255, 0, 0, true);
        assertEquals("Hi there", nameSticker().getText());
        assertEquals(Color.RED, nameSticker().getPaint().getColor());
    }

    private int backgroundPixel() {
        ImageView background = activity.findViewById(R.id.iv_background);
        Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // The centre pixel of the background bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void backgroundsAndBackgroundColour() {
        open();
        Screens.click(activity, R.id.ll_background);
        // The list has one cell per background thumbnail.
        assertEquals(AppState.backgroundThumbnails.length, list.getAdapter().getCount());
        // Adding 5 keeps the tap inside cell 1 rather than on its left edge.
        Screens.tap(list, list.getChildAt(1).getLeft() + 5, 10);
        Bitmap chosen = BitmapFactory.decodeResource(activity.getResources(), AppState.backgroundImages[1]);
        // Pixel 5,5 of AppState.backgroundImages[1] must equal the centre pixel of the shown
        // background, which ties the tapped thumbnail to that image.
        assertEquals(chosen.getPixel(5, 5), backgroundPixel());

        Screens.click(activity, R.id.ll_bg_color);
        Screens.pickColor(255, 255, 0, true);
        // A colour background is a bitmap filled with that colour.
        assertEquals(Color.YELLOW, backgroundPixel());
        Bitmap fill = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_background)).getDrawable()).getBitmap();
        // The colour fill is also square.
        assertEquals(fill.getWidth(), fill.getHeight());
    }

    @Test
    public void aCategoryThenAStickerAddsIt() {
        open();
        Screens.click(activity, R.id.ll_sticker);
        // The sticker tab lists 12 categories.
        assertEquals(12, list.getAdapter().getCount());
        Screens.tap(list, list.getChildAt(2).getLeft() + 5, 10);
        GridView grid = activity.findViewById(R.id.grid_stickers);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Category 2 makes the football set the current sticker set, the same array object.
        assertSame(AppState.footballStickers, AppState.currentStickers);
        assertEquals(AppState.footballStickers.length, grid.getAdapter().getCount());
        // populateItems makes the grid create its child views, which getChildAt needs.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(2, canvas.getStickers().size());
        // The added sticker draws a picture rather than text and becomes the current one.
        assertTrue(canvas.getCurrentSticker() instanceof DrawableSticker);
        // Picking a sticker hides the grid.
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void nextCapturesTheSquareCanvasForTheSaveScreen() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_next);
        // Next locks the canvas, stores a square bitmap as wide as the canvas, starts the save
        // screen and finishes the editor.
        assertTrue(canvas.isLocked());
        assertEquals(canvas.getWidth(), AppState.bitmap.getWidth());
        assertEquals(AppState.bitmap.getWidth(), AppState.bitmap.getHeight());
        assertEquals(SaveActivity.class.getName(), Screens.startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesThePanelThenTheListThenTheScreen() {
        open();
        Screens.click(activity, R.id.ll_text);
        Screens.tap(list, 10, 10);
        // Back steps out one level at a time: first the text panel, keeping the list, then the
        // list, and only then the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rel_ad_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_list).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_list).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publicHandlers() {
        open();
        // Calls the handlers directly with a null view. Replace reports failure in this state.
        activity.testReplace(null);
        assertEquals("Replace Sticker failed!", ShadowToast.getTextOfLatestToast());
        // Lock toggles, so the first call locks and the second unlocks.
        activity.testLock(null);
        assertTrue(canvas.isLocked());
        activity.testLock(null);
        assertFalse(canvas.isLocked());

        // The first remove takes away the only sticker. The second finds none left and reports
        // failure.
        activity.testRemove(null);
        assertEquals("Remove current Sticker successfully!", ShadowToast.getTextOfLatestToast());
        activity.testRemove(null);
        assertEquals("Remove current Sticker failed!", ShadowToast.getTextOfLatestToast());

        // After two adds, the latest text sticker is current, with the fixed text and blue paint.
        activity.testAdd(null);
        activity.testAdd(null);
        assertEquals("Hello, world!", nameSticker().getText());
        assertEquals(Color.BLUE, nameSticker().getPaint().getColor());
        // Remove-all leaves the canvas empty.
        activity.testRemoveAll(null);
        assertTrue(canvas.getStickers().isEmpty());

        // With an empty name, reset still places one sticker, and its width is zero because
        // TextStickerBuilder answers zero for empty text.
        AppState.text = "";
        activity.reset(null);
        assertEquals(1, canvas.getStickers().size());
        assertEquals(0, nameSticker().getWidth());
    }
}
