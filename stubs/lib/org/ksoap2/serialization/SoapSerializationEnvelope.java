// Stand-in for ksoap2's SoapSerializationEnvelope: writes the outgoing SoapObject as the Body's method
// element and reads the reply into SoapObject/SoapPrimitive trees.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    /** true: <Op xmlns="ns"> with its parameters in ns; false: prefixed Op, unqualified parameters. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The reply's result: the single child of the response element, null when it has none, all of
     * them in a Vector when it has several. A Fault reply throws it.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        if (!(bodyIn instanceof SoapObject)) return null;
        SoapObject body = (SoapObject) bodyIn;
        if (body.getPropertyCount() == 0) return null;
        if (body.getPropertyCount() == 1) return body.getProperty(0);
        return new Vector<>(body.values);
    }

    @Override
    protected void writeBody(XmlSerializer xs) throws IOException {
        SoapObject op = (SoapObject) bodyOut;
        if (dotNet) xs.setPrefix("", op.getNamespace());
        writeElement(xs, op.getNamespace(), op.getName(), op, dotNet ? op.getNamespace() : "");
    }

    private void writeElement(XmlSerializer xs, String ns, String name, Object value, String childNs) throws IOException {
        xs.startTag(ns, name);
        if (value instanceof SoapObject) {
            SoapObject o = (SoapObject) value;
            for (int i = 0; i < o.getPropertyCount(); i++) {
                writeElement(xs, childNs, o.names.get(i), o.values.get(i), childNs);
            }
        } else if (value != null) {
            // Values go out as plain text with no xsi:type attribute, which ksoap2 writes unless
            // implicitTypes is set.
            xs.text(value.toString());
        }
        xs.endTag(ns, name);
    }

    @Override
    protected Object parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
        boolean fault = "Fault".equals(p.getName());
        Object body = read(p, p.getName());
        if (!fault) return body;
        // A SOAP 1.2 fault also becomes a plain SoapFault, where ksoap2 gives a SoapFault12.
        return new SoapFault(faultText(body));
    }

    /**
     * Element with child elements: SoapObject of them (text between them is ignored); text only:
     * SoapPrimitive; empty or blank: empty SoapObject; xsi:nil="true": null.
     */
    private static Object read(XmlPullParser p, String objectName) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject obj = new SoapObject(ns, objectName);
        StringBuilder text = new StringBuilder();
        for (int event = p.next(); event != XmlPullParser.END_TAG; event = p.next()) {
            if (event == XmlPullParser.START_TAG) {
                String child = p.getName();
                obj.addProperty(child, read(p, "anyType"));
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        if (nil) return null;
        if (obj.getPropertyCount() == 0 && text.toString().trim().length() > 0) {
            return new SoapPrimitive(ns, name, text.toString());
        }
        return obj;
    }

    /** SOAP 1.1 faultstring, or SOAP 1.2 Reason/Text. */
    private static String faultText(Object fault) {
        if (fault instanceof SoapObject) {
            SoapObject f = (SoapObject) fault;
            if (f.hasProperty("faultstring")) return String.valueOf(f.getProperty("faultstring"));
            Object reason = f.hasProperty("Reason") ? f.getProperty("Reason") : null;
            if (reason instanceof SoapObject && ((SoapObject) reason).hasProperty("Text")) {
                return String.valueOf(((SoapObject) reason).getProperty("Text"));
            }
        }
        return "SOAP fault";
    }
}
