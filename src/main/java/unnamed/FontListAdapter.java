package unnamed;

import android.content.Context;

/** The main screen's name for FontAdapter. */
public class FontListAdapter extends FontAdapter {

    /**
     * Adds no behaviour; both arguments go straight to FontAdapter.
     */
    public FontListAdapter(Context context, String[] fontFiles) {
        super(context, fontFiles);
    }
}
