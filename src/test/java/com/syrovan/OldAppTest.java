package com.syrovan;

import com.syrovan.engine.DeviceEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sdkstub.ShadowHMJniInterface;

/** Base of the older screens' tests: a fresh engine and SDK stand-in per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class OldAppTest {

    @Before
    public void freshEngine() {
        ReflectionHelpers.setStaticField(DeviceEngine.class, "instance", null);
        ShadowHMJniInterface.reset();
    }
}
