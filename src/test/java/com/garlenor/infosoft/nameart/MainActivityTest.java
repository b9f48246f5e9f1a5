/*
 * Robolectric tests of the first screen, where the user types a name, picks a font and a colour,
 * and taps Done. Each test starts the activity from the package's launch intent, which also checks
 * that this screen is the launcher entry, and keeps the preview text view for reading. The tests
 * check the permission request at start, that the preview follows the input, and that the chosen
 * face and text reach the editor through shared static fields. They also check the colour dialog's
 * OK and Cancel, and the exit prompt on back.
 */
package com.garlenor.infosoft.nameart;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.digitech.nameart.R;
import com.garlenor.infosoft.nameart.activity.MainActivity;
import com.garlenor.infosoft.nameart.activity.SecondActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import unnamed.AppState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity activity;
    private TextView preview;

    @Before
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null, and the next line fails, if the manifest declares no launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the layout and any
        // start-up permission request already exist.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        preview = activity.findViewById(R.id.tv_display_text);
    }

    @Test
    public void startAsksForStorageAndCamera() {
        // Robolectric records the last requestPermissions call, and the order of the three
        // permissions is part of the check.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void typingMirrorsTheWholeText() {
        EditText input = activity.findViewById(R.id.et_add_text);
        input.setText("Ada");
        // append adds to the current text, so the preview must mirror the whole field and not only
        // the last change.
        input.append(" L");
        assertEquals("Ada L", preview.getText().toString());
        // Clearing the field must also clear the preview rather than leave the last text.
        input.setText("");
        assertEquals("", preview.getText().toString());
    }

    @Test
    public void fontCellSetsItsTypefaceAndDonePassesItOn() {
        GridView grid = activity.findViewById(R.id.grid_names_styles);
        // The grid has one cell per entry in MainActivity.fontFiles.
        assertEquals(MainActivity.fontFiles.length, grid.getAdapter().getCount());
        Typeface before = preview.getTypeface();
        // Clicks cell 4. The grid built its children during setup, so that child exists when at
        // least five cells are shown.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Typeface chosen = preview.getTypeface();
        assertNotNull(chosen);
        // assertNotSame compares references, so the chosen font must give a different Typeface
        // object from the one shown before.
        assertNotSame(before, chosen);

        ((EditText) activity.findViewById(R.id.et_add_text)).setText("Grace");
        activity.findViewById(R.id.btn_done_main).performClick();
        // Done starts the editor, and the test reads the name and the face from static fields.
        assertEquals(SecondActivity.class.getName(), Screens.startedClass(activity));
        assertEquals("Grace", AppState.text);
        assertSame(chosen, SecondActivity.currentTypeface);
    }

    @Test
    public void colourPickerColoursThePreviewAndRemembersIt() {
        int original = preview.getCurrentTextColor();
        activity.findViewById(R.id.iv_text_color).performClick();
        // Cancel leaves the preview colour as it was.
        Screens.pickColor(200, 10, 20, false);
        assertEquals(original, preview.getCurrentTextColor());

        activity.findViewById(R.id.iv_text_color).performClick();
        Screens.pickColor(200, 10, 20, true);
        assertEquals(Color.rgb(200, 10, 20), preview.getCurrentTextColor());
        // OK also stores the colour in the shared state.
        assertEquals(Color.rgb(200, 10, 20), AppState.textColor);

        activity.findViewById(R.id.iv_text_color).performClick();
        // Reopening the picker starts its first bar, red, at the stored value of 200.
        assertEquals(200, Screens.seekBars(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getWindow().getDecorView()).get(0).getProgress());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back does not finish at once. It shows a yes/no dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        // No closes the dialog and keeps the activity running.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
