// Stand-in for ksoap2's SoapEnvelope: the SOAP 1.1/1.2 envelope around a call, with its header
// elements (kdom), the outgoing body and the parsed reply body.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    public int version;
    /** The envelope namespace of this version. */
    public String env;
    public Element[] headerOut;
    public Object bodyOut;
    /** The first element of the reply's Body, or a SoapFault when that element is a Fault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
        env = version == VER12 ? ENV12 : ENV11;
    }

    /** Writes Envelope, the Header when headerOut has elements, and Body. */
    public void write(XmlSerializer xs) throws IOException {
        // ksoap2 binds the envelope to prefix v and also declares xsi, xsd and enc prefixes; this
        // stub binds only soap.
        xs.setPrefix("soap", env);
        xs.startTag(env, "Envelope");
        if (headerOut != null && headerOut.length > 0) {
            xs.startTag(env, "Header");
            for (Element e : headerOut) {
                // Each header element declares its namespace as the default one: <AuthUser xmlns="ns">
                if (e.getNamespace() != null && e.getNamespace().length() > 0) xs.setPrefix("", e.getNamespace());
                e.write(xs);
            }
            xs.endTag(env, "Header");
        }
        xs.startTag(env, "Body");
        writeBody(xs);
        xs.endTag(env, "Body");
        xs.endTag(env, "Envelope");
        xs.endDocument();
    }

    /** Reads a reply envelope (either SOAP version) up to the end of the Body's first element. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        p.nextTag();
        p.require(XmlPullParser.START_TAG, null, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
            // Reply header elements are dropped; ksoap2 keeps them in headerIn, which this stub
            // lacks.
            skip(p);
        }
        p.require(XmlPullParser.START_TAG, null, "Body");
        if (p.nextTag() == XmlPullParser.START_TAG) {
            bodyIn = parseBody(p);
        }
    }

    protected static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
        }
    }

    protected abstract void writeBody(XmlSerializer xs) throws IOException;

    /** Reads the element the parser stands on; returns the body object or a SoapFault. */
    protected abstract Object parseBody(XmlPullParser p) throws IOException, XmlPullParserException;
}
