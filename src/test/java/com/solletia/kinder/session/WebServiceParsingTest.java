package com.solletia.kinder.session;

import com.solletia.kinder.TestSupport;
import com.syrovan.yunding.model.DeviceInfo;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.List;

import static com.solletia.kinder.session.WebServiceClient.*;
import static org.junit.Assert.*;

public class WebServiceParsingTest extends TestSupport {

    @Test
    public void fieldReadersTreatEmptyAndMissingValuesAsAbsent() {
        // An empty nested SoapObject stands for a field with no value, and "Missing" is never
        // added.
        SoapObject o = new SoapObject("ns", "anyType")
                .addProperty("Empty", new SoapObject("ns", "anyType"))
                .addProperty("Yes", new SoapPrimitive("ns", "Yes", "true"))
                .addProperty("Upper", new SoapPrimitive("ns", "Upper", "TRUE"))
                .addProperty("No", new SoapPrimitive("ns", "No", "false"))
                .addProperty("Num", new SoapPrimitive("ns", "Num", " 42 "))
                .addProperty("Word", new SoapPrimitive("ns", "Word", "abc"));
        assertNull(getString(o, "Empty"));
        assertNull(getString(o, "Missing"));
        // The reader trims surrounding spaces, so " 42 " reads as "42".
        assertEquals("42", getString(o, "Num"));
        assertEquals(0, getInt(o, "Empty"));
        assertEquals(0, getInt(o, "Missing"));
        // getInt maps "true" to 1 and "false" to 0, parses trimmed numbers, and throws on other
        // words.
        assertEquals(1, getInt(o, "Yes"));
        assertEquals(0, getInt(o, "No"));
        assertEquals(42, getInt(o, "Num"));
        assertThrows(NumberFormatException.class, () -> getInt(o, "Word"));
        // Matching is case-insensitive, so "TRUE" counts as true, while "42", empty and missing
        // values read as false.
        assertTrue(getBoolean(o, "Yes") && getBoolean(o, "Upper"));
        assertFalse(getBoolean(o, "No") || getBoolean(o, "Empty") || getBoolean(o, "Missing") || getBoolean(o, "Num"));
    }

    @Test
    public void aDeviceWithSeveralChannelsIsSplitIntoOneEntryPerChannel() {
        WebServiceClient client = WebServiceClient.getInstance();
        // A status of 1 is what a successful teacher login returns here.
        assertEquals(1, client.authenticate("teacher", "kinder123").getStatus());
        List<String> devices = new ArrayList<>();
        for (DeviceInfo d : client.getDeviceList()) {
            devices.add(d.Name + " " + d.ID + " " + d.SN + ":" + d.channelid + " " + d.LoginKey + " " + d.isMultiChannel);
        }
        // Device 101 has two channels and becomes two entries, channels 1 and 2, sharing ID, SN
        // and key with isMultiChannel true. Single-channel devices get channel 0.
        assertEquals("[大门_前门 101 HM0101:1 key0101 true, 大门_后门 101 HM0101:2 key0101 true, 教室 102 HM0102:0 key0102 false, "
                + "午睡室 103 HM0103:0 key0103 false, 走廊 104 HM0104:0 key0104 false]", devices.toString());
        List<String> states = new ArrayList<>();
        for (DeviceInfo d : client.getDeviceListNew()) states.add(d.SN + ":" + d.channelid + " " + d.is_Online);
        // The second list keeps the same per-channel split and adds the online flag; only HM0102
        // is offline.
        assertEquals("[HM0101:1 true, HM0101:2 true, HM0102:0 false, HM0103:0 true, HM0104:0 true]", states.toString());
    }
}
