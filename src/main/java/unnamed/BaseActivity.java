/*
 * Gives subclasses one call that asks for storage and camera permissions together.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/** An activity that asks for the app's runtime permissions. */
public class BaseActivity extends AppCompatActivity {

    public void requestAppPermissions(Activity activity) {
        // Request code 1 comes back in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, 1);
    }
}
