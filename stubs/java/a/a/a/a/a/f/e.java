/* Stand-in for the crash-report SDK's preference store of a kit, kept in the app's shared preferences. */
package a.a.a.a.a.f;

import android.content.Context;
import android.content.SharedPreferences;

import com.galriren.sdk.core.ConsentManager;

public class e implements d {
    private final SharedPreferences preferences;

    public e(ConsentManager kit) {
        preferences = kit.getContext().getSharedPreferences(ConsentManager.class.getName(), Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences a() {
        return preferences;
    }

    @Override
    public SharedPreferences.Editor b() {
        return preferences.edit();
    }

    @Override
    public boolean a(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}
