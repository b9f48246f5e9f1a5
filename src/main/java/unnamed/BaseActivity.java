package unnamed;

import android.Manifest;
import android.app.Activity;

/** An activity that asks for the app's runtime permissions. */
public class BaseActivity extends ThemedActivity {

    public void requestAppPermissions(Activity activity) {
        PermissionHelper.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, 1);
    }
}
