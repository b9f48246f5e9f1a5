// Stand-in for the support library's permission helpers (ActivityCompat), which no registry here
// serves: each hands on to the framework's runtime permission calls.
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
