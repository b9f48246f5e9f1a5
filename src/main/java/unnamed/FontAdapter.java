/*
 * Backs a list of font choices. Each position's item is its asset file name and its id is the
 * position itself, and getView renders the cell in that typeface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** One cell per font file in assets, showing a sample word in that font. */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is already set up, so only its typeface is changed.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                    context.getResources().getDisplayMetrics());
            // The cell is 64 dp tall and 1.5 times as wide, 96 dp; at density 2 that is 192x128
            // px.
            cell.setLayoutParams(new AbsListView.LayoutParams(size * 3 / 2, size));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(20);
            cell.setText("Name");
        }
        // A new Typeface is loaded from the asset each time a cell is bound.
        cell.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return cell;
    }
}
