// Stand-in for the native SDK behind HMJniInterface (libhmsdk: the devices and the video platform),
// as a Robolectric shadow. For now it answers init() and uninit() only; later work adds more natives.
package sdkstub;

import com.syrovan.api.HMJniInterface;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HMJniInterface.class)
public class ShadowHMJniInterface {
    // The SDK is process-wide: every HMJniInterface instance shares this state.
    private static final AtomicInteger initCount = new AtomicInteger();
    private static volatile boolean initialised;

    @Implementation
    protected int init() {
        initCount.incrementAndGet();
        initialised = true;
        return 0;
    }

    @Implementation
    protected int uninit() {
        initialised = false;
        return 0;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static int initCount() {
        return initCount.get();
    }
}
