// Test-scope stand-in for LeakCanary's entry points: Robolectric makes a new Application per test in
// one JVM and a second real install() throws, so under test leak watching is off.
package libstub;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LeakCanary.class)
public class ShadowLeakCanary {
    @Implementation
    protected static RefWatcher install(Application application) {
        // Unlike LeakCanary, this installs no watcher and returns the disabled one.
        return RefWatcher.DISABLED;
    }

    // The test process is never LeakCanary's analyzer process.
    @Implementation
    protected static boolean isInAnalyzerProcess(Context context) {
        return false;
    }
}
