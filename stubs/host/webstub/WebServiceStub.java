// Stand-in for the SOAP web service the app logs into and loads its devices from
// (R.string.app_server_host, http://127.0.0.1:18080/Service.asmx): a small HTTP server answering the
// nine operations the app calls from its data file, data.xml beside this file. It checks passwords,
// sets an auth cookie at login that every other call must carry, changes passwords and ends sessions.
// Start on its own from the project directory: java -cp target/test-classes webstub.WebServiceStub
package webstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class WebServiceStub implements HttpHandler {
    public static final int PORT = 18080;
    public static final String PATH = "/Service.asmx";
    public static final String DATA = "stubs/host/webstub/data.xml";
    private static final String NS = "http://soap.host.example/ws";
    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String AUTH = ".ASPXAUTH";
    private static final List<String> LISTS = Arrays.asList("Roles", "Devices", "Tags");

    /** Names of the operations received, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Element data;
    /**
     * Keyed by the user element itself, so entries are found only through elements of this same
     * parsed document.
     */
    private final Map<Element, Long> expiry = new HashMap<>();
    private final Map<String, Element> sessions = new HashMap<>();
    private final HttpServer server;

    private WebServiceStub(String dataFile) throws Exception {
        data = parse(new FileInputStream(dataFile)).getDocumentElement();
        for (Element user : children(data, "user")) {
            // LeftSeconds counts from when the server starts: with LeftSeconds 3600, GetUserInfo
            // reports 3000 ten minutes later.
            expiry.put(user, System.currentTimeMillis() + 1000 * Long.parseLong(user.getAttribute("LeftSeconds")));
        }
        server = bind();
        server.createContext(PATH, this);
        server.start();
    }

    /** Binds the port, waiting up to a minute while another run (another JVM's tests) holds it. */
    private static HttpServer bind() throws Exception {
        // Retries every 100 ms; once the minute is over, the last BindException is thrown.
        for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(100)) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /** Starts a server with the data file as shipped (no session, no password changed). */
    public static WebServiceStub start() throws Exception {
        // Changes such as passwords and login dates live only in memory and are never written
        // back, so each start reads the file afresh.
        return new WebServiceStub(DATA);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new WebServiceStub(args.length > 0 ? args[0] : DATA);
        System.out.println("Web-service stand-in on http://127.0.0.1:" + PORT + PATH);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        // Stays SOAP 1.2 if the request cannot be parsed, so that failure is answered with a 1.2
        // Fault.
        String env = SOAP12;
        String body;
        int status = 200;
        try {
            Element envelope = parse(ex.getRequestBody()).getDocumentElement();
            // The reply uses the request's envelope namespace, so a SOAP 1.1 call gets a 1.1
            // envelope and content type.
            env = envelope.getNamespaceURI();
            // A missing or empty Body throws here and is answered as a Fault.
            Element op = children(first(envelope, "Body"), null).get(0);
            String name = op.getLocalName();
            // Recorded before any check, so refused calls also appear in calls.
            calls.add(name);
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            // Only SOAP 1.1 calls are checked, and their SOAPAction header must be the quoted
            // namespace, a slash and the operation name.
            if (!SOAP12.equals(env) && !("\"" + NS + "/" + name + "\"").equals(action)) {
                throw new IllegalArgumentException("SOAPAction " + action + " does not name " + name);
            }
            body = "<" + name + "Response xmlns=\"" + NS + "\">" + answer(name, op, first(envelope, "Header"), ex) + "</" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            // A message-less exception gives the text "null".
            String reason = escape(String.valueOf(e.getMessage()));
            body = SOAP12.equals(env)
                    ? "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"zh\">" + reason + "</soap:Text></soap:Reason></soap:Fault>"
                    : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + reason + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + env + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (SOAP12.equals(env) ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The content of the operation's response element; a refused call throws (a Fault). */
    private String answer(String op, Element request, Element header, HttpExchange ex) {
        if (op.equals("AuthenticateV2")) {
            Element user = user(param(request, "name"));
            // A wrong name or password is a normal result with Code 0, not a Fault; a missing
            // parameter does give a Fault.
            if (user == null || !user.getAttribute("pass").equals(param(request, "pass"))) {
                return result(op, "<Code>0</Code><Description>用户名或密码错误</Description>");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, user);
            // toString omits the seconds when they are zero, giving HH:mm instead of HH:mm:ss.
            user.setAttribute("LastLoginDate", LocalDateTime.now().withNano(0).toString());
            ex.getResponseHeaders().add("Set-Cookie", AUTH + "=" + token + "; path=/; HttpOnly");
            return result(op, "<Code>1</Code><Description>登录成功</Description>");
        }
        // Every operation but login needs a live session cookie, otherwise the call is answered as
        // a Fault.
        String token = authToken(ex);
        Element user = sessions.get(token);
        if (user == null) throw new IllegalStateException("未登录或登录已失效");
        StringBuilder sb = new StringBuilder();
        switch (op) {
            case "GetUserInfo":
                // Whole seconds, never below 0. Expiry is only reported here; an expired user's
                // calls are still answered.
                long left = Math.max(0, expiry.get(user) - System.currentTimeMillis()) / 1000;
                fields(sb, user, n -> !n.equals("pass") && !n.equals("LeftSeconds"));
                return result(op, sb + "<LeftSeconds>" + left + "</LeftSeconds>");
            case "GetGroupList":
                for (Element g : children(user, "group")) item(sb, "Group", g, n -> true);
                return result(op, sb);
            case "GetDeviceList":
                // GetDeviceList leaves out is_Online and ServiceID, which only GetDeviceListNew
                // and GetDeviceTransferConfig expose.
                for (Element d : children(user, "device")) item(sb, "Device", d, n -> !n.equals("is_Online") && !n.equals("ServiceID"));
                return result(op, sb);
            case "GetDeviceListNew":
                for (Element d : children(user, "device")) item(sb, "Device", d, n -> n.equals("SN") || n.equals("is_Online") || n.equals("Channel"));
                return result(op, sb);
            case "GetDeviceTransferConfig":
                // -1 selects every device. Only devices with a ServiceID attribute are listed, and
                // a non-numeric ID gives a Fault.
                int id = Integer.parseInt(param(request, "deviceID"));
                for (Element d : children(user, "device")) {
                    if (d.hasAttribute("ServiceID") && (id == -1 || id == Integer.parseInt(d.getAttribute("ID")))) {
                        sb.append("<Config><DeviceID>").append(d.getAttribute("ID")).append("</DeviceID><DeviceSN>").append(escape(d.getAttribute("SN")))
                                .append("</DeviceSN><UseTransferService>1</UseTransferService><ServiceID>").append(escape(d.getAttribute("ServiceID")))
                                .append("</ServiceID></Config>");
                    }
                }
                return result(op, sb);
            case "GetTransferServiceInfoEx":
                for (Element s : children(data, "service")) item(sb, "TransferServiceInfo", s, n -> true);
                return result(op, sb);
            case "ModifyPassword":
                String newPass = param(request, "newPass");
                // The new password must be non-empty. Existing sessions stay valid after a change.
                boolean ok = user.getAttribute("pass").equals(param(request, "oldPass")) && !newPass.isEmpty();
                if (ok) user.setAttribute("pass", newPass);
                return result(op, ok);
            case "Logout":
                // Key must be the current password, so after ModifyPassword the new one is
                // required.
                Element auth = header == null ? null : first(header, "AuthUser");
                if (auth == null || !user.getAttribute("Name").equals(param(auth, "UserName")) || !user.getAttribute("pass").equals(param(auth, "Key"))) {
                    throw new IllegalStateException("AuthUser does not match the session");
                }
                // Only this token ends; other sessions of the same user stay.
                sessions.remove(token);
                return "";
            default:
                throw new IllegalArgumentException("Unknown operation " + op);
        }
    }

    private Element user(String name) {
        for (Element u : children(data, "user")) {
            if (u.getAttribute("Name").equals(name)) return u;
        }
        return null;
    }

    /** The value of the auth cookie among the request's Cookie headers, or null. */
    private static String authToken(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String part : header.split(";")) {
                // Limit 2 keeps any '=' inside the cookie value.
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(AUTH)) return kv[1];
            }
        }
        return null;
    }

    private static String result(String op, Object content) {
        return "<" + op + "Result>" + content + "</" + op + "Result>";
    }

    private static void item(StringBuilder sb, String tag, Element record, Predicate<String> sent) {
        fields(sb.append('<').append(tag).append('>'), record, sent);
        sb.append("</").append(tag).append('>');
    }

    /** One element per attribute that is sent; a list attribute becomes one child per entry. */
    private static void fields(StringBuilder sb, Element record, Predicate<String> sent) {
        NamedNodeMap attrs = record.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String n = a.getName();
            if (!sent.test(n)) continue;
            sb.append('<').append(n).append('>');
            if (LISTS.contains(n)) {
                for (String v : a.getValue().split(",")) {
                    // Empty entries are dropped, so an empty attribute gives an empty list
                    // element.
                    if (!v.isEmpty()) sb.append("<string>").append(escape(v)).append("</string>");
                }
            } else {
                sb.append(escape(a.getValue()));
            }
            sb.append("</").append(n).append('>');
        }
    }

    private static String param(Element parent, String name) {
        Element e = first(parent, name);
        if (e == null) throw new IllegalArgumentException("Missing parameter " + name);
        return e.getTextContent();
    }

    private static Element first(Element parent, String localName) {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Child elements with that local name (all of them for null). */
    private static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Non-element nodes have no local name; only elements are kept.
            String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
            if (n instanceof Element && (localName == null || localName.equals(name))) list.add((Element) n);
        }
        return list;
    }

    private static org.w3c.dom.Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Needed for getLocalName and getNamespaceURI to return anything.
        f.setNamespaceAware(true);
        try (InputStream s = in) {
            return f.newDocumentBuilder().parse(s);
        }
    }

    private static String escape(String s) {
        // Ampersands go first so the other entities are not escaped twice. Quotes stay as they are
        // because the output only ever goes into element text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
