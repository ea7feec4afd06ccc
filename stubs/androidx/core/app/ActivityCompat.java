/*
 * Stand-in for androidx.core's ActivityCompat, which no registry reached here serves: only the
 * call the app makes, over the platform's own permission request.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * The answer comes back to the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
