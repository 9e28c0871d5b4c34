/* Stand-in for the crash-report SDK's core entry (shrunk name kept): d() gives its logger. */
package a.a.a.a;

import android.util.Log;

public final class g {
    public static void d() {
        Log.d("CrashReports", "marker file changed");
    }
}
