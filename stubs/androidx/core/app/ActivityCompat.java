// Stand-in for androidx.core (ActivityCompat), over the framework's Context.checkSelfPermission.
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
