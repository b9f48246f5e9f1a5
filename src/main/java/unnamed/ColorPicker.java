package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A colour dialog with red, green and blue bars and a swatch. Each picker id remembers its own
 * colour for the next opening; OK hands the colour to the activity that opened it.
 */
public final class ColorPicker {

    public interface ColorPickListener {
        void onColorPicked(ColorOption option, int color);
    }

    private static final String PREFERENCES = "color_picker";

    private ColorPicker() {
    }

    /** Opens the picker at the colour stored for id; the activity must be a ColorPickListener. */
    public static void openPicker(final Activity activity, final int id) {
        // Black when nothing has been stored for this id.
        int start = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getInt(key(id), Color.BLACK);
        final View swatch = new View(activity);
        swatch.setBackgroundColor(start);
        final SeekBar[] bars = new SeekBar[3];
        // Alpha is dropped. The picked colour is always opaque, because colorOf builds it with
        // Color.rgb.
        int[] channels = {Color.red(start), Color.green(start), Color.blue(start)};
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 0);
        content.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        // One listener serves all three bars and rebuilds the swatch from all of them.
        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swatch.setBackgroundColor(colorOf(bars));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(activity);
            // Each bar holds one channel from 0 to 255.
            bars[i].setMax(255);
            bars[i].setProgress(channels[i]);
            bars[i].setOnSeekBarChangeListener(update);
            content.addView(bars[i]);
        }
        // Cancel or dismiss reports nothing. The stored colour changes only through updatePicker.
        new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ColorPickListener) activity).onColorPicked(new ColorOption(id), colorOf(bars));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Stores the colour that the picker with this id opens at next time. */
    public static void updatePicker(Context context, int id, int color) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // apply() writes in the background; the new value is readable at once through these
        // preferences.
        preferences.edit().putInt(key(id), color).apply();
    }

    private static int colorOf(SeekBar[] bars) {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    private static String key(int id) {
        // One key per picker, e.g. id 3 gives "color_3".
        return "color_" + id;
    }
}
