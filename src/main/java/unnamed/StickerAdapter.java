/*
 * Feeds a grid or list one square image cell per drawable resource id, and reuses a recycled cell
 * when the list passes one in.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** One image cell per drawable id. */
public class StickerAdapter extends BaseAdapter {

    private final Context context;
    private final int[] drawableIds;

    public StickerAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The resource id serves as both the item and its id, so repeated ids in the array give
        // repeated item ids.
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return drawableIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever makes ImageViews for the list to recycle.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            // The 64 dp side is converted to pixels for this screen. For example, it is 128 px at
            // density 2.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                    context.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The padding on each edge is an eighth of the side, so in a 128 px cell the image
            // fits the middle 96 px.
            cell.setPadding(size / 8, size / 8, size / 8, size / 8);
        }
        // The image is set on every call, so a recycled cell shows the image for the current
        // position.
        cell.setImageResource(drawableIds[position]);
        return cell;
    }
}
