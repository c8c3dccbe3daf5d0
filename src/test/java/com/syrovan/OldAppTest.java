package com.syrovan;

import com.syrovan.engine.DeviceEngine;

import java.security.Permission;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sdkstub.ShadowHMJniInterface;

/** Base of the older screens' tests: a fresh engine and SDK stand-in per test, and a catch for the process exit. */
@RunWith(RobolectricTestRunner.class)
public abstract class OldAppTest {

    @Before
    public void freshEngine() {
        ReflectionHelpers.setStaticField(DeviceEngine.class, "instance", null);
        ShadowHMJniInterface.reset();
    }

    private static final class ExitCaught extends SecurityException {
        final int status;

        ExitCaught(int status) {
            this.status = status;
        }
    }

    /** Runs code that ends the process, turning the exit into an exception; returns the exit status. */
    protected static int catchExit(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCaught(status);
            }
        });
        try {
            code.run();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitCaught) return ((ExitCaught) t).status;
            }
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
        throw new AssertionError("the process did not exit");
    }
}
