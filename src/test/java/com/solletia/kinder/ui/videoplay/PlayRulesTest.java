/*
 * Plain JVM tests of the rules under the player: the stream type toggle, when listen and talk are
 * allowed, the PowerValue bit test for device functions, and how MatrixManager zooms, pans and
 * clamps a 16-entry transform.
 */
package com.solletia.kinder.ui.videoplay;

import com.solletia.kinder.util.DeviceFunction;
import com.solletia.kinder.util.DeviceFunctionChecker;
import com.syrovan.api.HMDefines;
import com.syrovan.yunding.model.DeviceInfo;
import com.syrovan.yunding.model.MatrixManager;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rules the player rests on: stream types, listen and talk support, device rights, zoom and pan. */
public class PlayRulesTest {

    /**
     * Only PowerValue is set, because it is the string that the function checks parse.
     */
    private static DeviceInfo device(String powerValue) {
        DeviceInfo d = new DeviceInfo();
        d.PowerValue = powerValue;
        return d;
    }

    private static HMDefines.ChannelCapacity capacity(int audio, int talk) {
        HMDefines.ChannelCapacity c = new HMDefines.ChannelCapacity();
        c.audioSupport = audio;
        c.talkSupport = talk;
        return c;
    }

    @Test
    public void streamTypeStartsSmoothAndTogglesBetweenHdAndSmooth() {
        VideoPlayState state = new VideoPlayState();
        // The type starts at 2, and each toggle flips between 2 and 1.
        assertEquals(2, state.getStreamType());
        state.toggleStreamType();
        assertEquals(1, state.getStreamType());
        state.toggleStreamType();
        assertEquals(2, state.getStreamType());
    }

    @Test
    public void listenNeedsAudioAndTheListenRightTalkNeedsTalkSupportOnly() {
        VideoPlayState state = new VideoPlayState();
        state.setChannelCapacity(capacity(1, 1));
        assertFalse("no device", state.isListenSupported());
        // 64 has only bit 6 set and grants listening. 63 sets only bits 0 to 5, which drops
        // listening but leaves talk, so talk ignores the rights.
        state.setDeviceInfo(device("64"));
        assertTrue(state.isListenSupported());
        assertTrue(state.isTalkSupported());
        state.setDeviceInfo(device("63"));
        assertFalse("no listen right", state.isListenSupported());
        assertTrue(state.isTalkSupported());
        state.setChannelCapacity(capacity(0, 0));
        state.setDeviceInfo(device("127"));
        assertFalse(state.isListenSupported() || state.isTalkSupported());
        // With no capacity loaded, neither is allowed, whatever the device's rights.
        state.clearChannelCapacity();
        assertFalse("capacity not loaded", state.isListenSupported() || state.isTalkSupported());
    }

    @Test
    public void functionCheckTestsTheFunctionsBitOfPowerValue() {
        assertTrue(DeviceFunctionChecker.INSTANCE.isFunctionEnabled(DeviceFunction.Video_Listen, device("64")));
        assertFalse(DeviceFunctionChecker.INSTANCE.isFunctionEnabled(DeviceFunction.Video_Speak, device("64")));
        // 268435456 is 2 to the 28th, a single set bit.
        assertTrue(DeviceFunctionChecker.INSTANCE.isFunctionEnabled(DeviceFunction.Mod_Keyevents, device("268435456")));
        // Text that does not parse as a number counts as no rights, and so does null.
        assertFalse(DeviceFunctionChecker.INSTANCE.isFunctionEnabled(DeviceFunction.Video_Listen, device("not a number")));
        assertFalse(DeviceFunctionChecker.INSTANCE.isFunctionEnabled(DeviceFunction.Video_Listen, device(null)));
    }

    @Test
    public void matrixZoomsAboutThePivotPansWithinThePictureAndResets() {
        MatrixManager m = new MatrixManager(100, 200);
        // Panning at 1x is ignored, and the matrix stays the identity.
        m.translate(30, 30);
        assertFalse(m.isZoomed());
        assertArrayEquals(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, m.getTransformMatrix(), 0f);

        // Zooming 2x about the centre of the 100 by 200 surface leaves the translation entries 12
        // and 13 at zero.
        m.scale(2, 2, 50, 100);
        assertTrue(m.isZoomed());
        float[] t = m.getTransformMatrix();
        assertEquals(2f, t[0], 0f);
        assertEquals(2f, t[5], 0f);
        assertEquals(0f, t[12], 1e-6f);
        assertEquals(0f, t[13], 1e-6f);
        // Pan is in normalised units over a span of 2. In x, -20 px over 100 px gives -0.4. In y,
        // +40 px over 200 px gives 0.4, stored as -0.4, so y is flipped.
        m.translate(-20, 40);
        assertEquals(-0.4f, m.getTransformMatrix()[12], 1e-6f);
        assertEquals(-0.4f, m.getTransformMatrix()[13], 1e-6f);
        // At 2x the offset is clamped to 1 in each axis.
        m.translate(500, -500);
        assertEquals("left edge", 1f, m.getTransformMatrix()[12], 1e-6f);
        assertEquals("bottom edge", 1f, m.getTransformMatrix()[13], 1e-6f);

        // Requested factors are clamped so that the zoom stays between 1x and 4x; reset returns to
        // the identity from any zoom.
        m.scale(10, 10, 0, 0);
        assertEquals("at most 4x", 4f, m.getTransformMatrix()[0], 0f);
        m.scale(0.1f, 0.1f, 0, 0);
        assertFalse("never below 1x", m.isZoomed());
        m.scale(3, 3, 10, 10);
        m.reset();
        assertFalse(m.isZoomed());
        assertArrayEquals(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, m.getTransformMatrix(), 0f);
    }
}
