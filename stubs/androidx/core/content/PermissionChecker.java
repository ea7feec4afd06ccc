/*
 * Stand-in for androidx.core's PermissionChecker, which no registry reached here serves: only the
 * call the app makes, over the platform's own permission check.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
