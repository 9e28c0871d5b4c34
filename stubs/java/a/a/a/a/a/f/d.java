/* Stand-in for the crash-report SDK's preference store (shrunk names kept): a() reads, b() edits, a(editor) saves. */
package a.a.a.a.a.f;

import android.content.SharedPreferences;

public interface d {
    SharedPreferences a();
    SharedPreferences.Editor b();
    boolean a(SharedPreferences.Editor editor);
}
