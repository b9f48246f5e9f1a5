package unnamed;

import android.content.Context;

/** StickerAdapter under the name the editor uses for background thumbnails. */
public class BackgroundAdapter extends StickerAdapter {

    /**
     * Adds nothing; one cell per drawable id, as in StickerAdapter.
     */
    public BackgroundAdapter(Context context, int[] drawableIds) {
        super(context, drawableIds);
    }
}
