// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP envelope over HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends the envelope with the given request headers (HeaderProperty) and parses the reply into
     * envelope.bodyIn. Returns the response headers, one HeaderProperty per header line, the status
     * line first with a null key; names come in canonical case (Set-Cookie) whatever the server sent. A 500 reply must carry a SOAP Fault; other non-2xx replies throw.
     */
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer xs = new KXmlSerializer();
        xs.setOutput(request, "UTF-8");
        envelope.write(xs);

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setUseCaches(false);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            if (envelope.version == SoapEnvelope.VER12) {
                c.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            } else {
                c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            }
            if (headers != null) {
                for (Object o : headers) {
                    HeaderProperty h = (HeaderProperty) o;
                    if (h.getKey() != null && h.getValue() != null) c.addRequestProperty(h.getKey(), h.getValue());
                }
            }
            c.setFixedLengthStreamingMode(request.size());
            try (OutputStream out = c.getOutputStream()) {
                request.writeTo(out);
            }

            int status = c.getResponseCode();
            List<HeaderProperty> received = new ArrayList<>();
            for (int i = 0; c.getHeaderField(i) != null; i++) {
                // Keys are recased here; ksoap2 returns them as the connection reports them.
                received.add(new HeaderProperty(canonical(c.getHeaderFieldKey(i)), c.getHeaderField(i)));
            }
            // A plain IOException here; ksoap2 throws HttpResponseException, which carries the
            // status code.
            if (status / 100 != 2 && status != 500) {
                throw new IOException("HTTP " + status + " " + c.getResponseMessage() + " from " + url);
            }
            try (InputStream in = status == 500 ? c.getErrorStream() : c.getInputStream()) {
                if (in == null) throw new IOException("HTTP " + status + " with no body from " + url);
                XmlPullParser p = new KXmlParser();
                p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                p.setInput(in, null);
                envelope.parse(p);
            }
            if (status == 500 && !(envelope.bodyIn instanceof SoapFault)) {
                throw new IOException("HTTP 500 without a SOAP Fault from " + url);
            }
            return received;
        } finally {
            c.disconnect();
        }
    }

    /** HTTP header names are case-insensitive: "set-cookie" and "Set-cookie" become "Set-Cookie". */
    private static String canonical(String name) {
        if (name == null) return null;
        StringBuilder sb = new StringBuilder(name.length());
        boolean start = true;
        for (char ch : name.toCharArray()) {
            sb.append(start ? Character.toUpperCase(ch) : Character.toLowerCase(ch));
            start = ch == '-';
        }
        return sb.toString();
    }
}
