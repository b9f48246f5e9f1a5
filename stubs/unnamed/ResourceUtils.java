// Stand-in for the support library's ContextCompat helpers, which no registry here serves: each
// hands on to the framework.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getPermissionState(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Drawable preloadDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
