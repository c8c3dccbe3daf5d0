// Stand-in for ksoap2's SoapFault: a SOAP Fault from the server, with its reason text as the message.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    /**
     * Keeps only the message, unlike ksoap2, whose fault also holds faultcode, faultstring and
     * detail.
     */
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
