/*
 * Talks to a SOAP web service through ksoap2 and turns its replies into device, group,
 * transfer-service, user and login models. Every request goes through invokeMethod, which builds
 * the envelope from an ordered parameter map, sends it over HTTP and returns the raw response or
 * null on any failure. Thin wrappers cast that response to SoapObject or SoapPrimitive and fill in
 * the server host from a string resource. The cookie field is shared by all calls: authenticate
 * clears it, and the next call sends the SessionManager identity, parses the Set-Cookie headers
 * and caches the resulting auth cookie. Later calls send that cached cookie.
 */
package com.solletia.kinder.session;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.solletia.kinder.model.DeviceGroup;
import com.solletia.kinder.model.DevTransferConfig;
import com.solletia.kinder.model.ItemInfo;
import com.solletia.kinder.model.UserInfo;
import com.solletia.kinder.util.PinyinUtils;
import com.solletia.kinder.util.ProcessExit;
import com.solletia.kinder.util.ToastUtils;
import com.solletia.kinder.util.PreferenceHelper;
import com.solletia.kinder.data.LoginKey;
import com.syrovan.client.seebaobei.R;
import com.syrovan.yunding.model.DeviceInfo;
import com.syrovan.yunding.model.TransferServiceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Node;

public class WebServiceClient {

    private final String TAG = "WebServiceConnector";
    private static WebServiceClient instance;
    /**
     * When this is null or empty, the next call takes the handshake branch in invokeMethod, and
     * only that branch refreshes this value.
     */
    public String cookie = null;
    private final String serviceNamespace = "http://soap.host.example/ws";
    /**
     * Used only for methods whose name ends in "SaveDeviceToken"; every other call uses
     * serviceNamespace.
     */
    private final String providerNamespace = "http://api.vendor.example/";
    /**
     * Matching ignores case, so "True" and "TRUE" give true. A missing, null or empty
     * ("anyType{}") property gives false.
     */
    public static boolean getBoolean(SoapObject prop, String strKey) {
        String value = getString(prop, strKey);
        return value!=null&& "true".equals( value.toLowerCase() );
    }
    /**
     * Accepts the exact strings "true" and "false" as 1 and 0, and a missing or empty property
     * gives 0. Unlike getBoolean, this match is case-sensitive, so "True" reaches Integer.valueOf
     * and throws NumberFormatException, as does any non-numeric text.
     */
    public static int getInt(SoapObject prop, String strKey) {
        String value = getString(prop, strKey);
        if(value == null) return 0;
        if("true".equals( value )) return 1;
        if("false".equals( value )) return 0;
        return Integer.valueOf(value);
    }
    /**
     * Checks hasProperty before calling getProperty by name. ksoap2 renders an empty element as
     * "anyType{}", so that text is mapped to null like a missing property. Any other value is
     * returned trimmed.
     */
    public static String getString(SoapObject prop, String strKey) {
        if (!prop.hasProperty(strKey)) return null;
        if ((prop.getProperty(strKey)==null)) return null;
        if (prop.getProperty(strKey).toString().equals("anyType{}")) return null;
        return prop.getProperty(strKey).toString().trim();
    }

    /**
     * Sole transport for every call. It builds the request, adds the cookie header, posts to
     * asmxAddress with the SOAPAction namespace + "/" + methodName, and returns
     * envelope.getResponse(). Any Throwable is logged and yields null, so callers cannot tell a
     * network error from a SOAP fault.
     */
    private Object invokeMethod(String asmxAddress, String methodName, LinkedHashMap<String, Object> properties) {
        String namespace = serviceNamespace;
        if (methodName.endsWith("SaveDeviceToken")){
            namespace = providerNamespace;
        }

        SoapObject request = new SoapObject(namespace, methodName);
        // The LinkedHashMap keeps insertion order, so parameters are serialized in the order the
        // caller put them. A null or empty map produces a request with no parameters.
        if (null != properties && properties.size() > 0) {
            Set<String> keys = properties.keySet();
            for (String key : keys) {
                request.addProperty(key, properties.get(key));
            }
        }

        // SOAP 1.2 is the default; only Logout switches to 1.1.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
        if (methodName.equals("Logout")) {
            // Logout sends its parameters in an AuthUser SOAP header instead of the body
            envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // Each parameter becomes a child element of AuthUser, with the value as its text, all
            // in serviceNamespace.
            org.kxml2.kdom.Element[] hd = new org.kxml2.kdom.Element[1];
            hd[0] = new org.kxml2.kdom.Element().createElement(serviceNamespace, "AuthUser");

            if (null != properties && properties.size() > 0) {
                Set<String> keys = properties.keySet();
                for (String key : keys) {
                    org.kxml2.kdom.Element property = new org.kxml2.kdom.Element().createElement(serviceNamespace, key);
                    property.addChild(Node.TEXT, properties.get(key));
                    hd[0].addChild(Node.ELEMENT, property);
                }
            }
            // Replaces the request with a fresh, empty SoapObject so the parameters appear only in
            // the header and not also in the body.
            request = new SoapObject(namespace, methodName);
            envelope.headerOut = hd;
            envelope.bodyOut = request;
        }else{
           envelope.bodyOut = request;
        }

        // Tells ksoap2 to format the request for a .NET (asmx) service.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Connection timeout of 20000 milliseconds.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(asmxAddress,20000);
        try {
            // With a cached cookie, the call sends it and ignores response headers, so the cookie
            // is never refreshed on this path.
            if(!TextUtils.isEmpty(cookie)){
                List<HeaderProperty> headerList = new ArrayList();
                headerList.add(new HeaderProperty("Cookie", cookie));
                androidHttpTransport.call(namespace + "/" + methodName, envelope, headerList);
            }else {
                List<HeaderProperty> headerList = new ArrayList();
                // Handshake path: the SessionManager identity goes out as the Cookie header.
                headerList.add(new HeaderProperty("Cookie", SessionManager.instance.getUserIdentity()));
                List responseHeaders = androidHttpTransport.call(namespace + "/" + methodName, envelope, headerList);
                // Each Set-Cookie header is handed to SessionManager.parseCookies; other headers
                // are skipped.
                for (Object header:responseHeaders){
                    HeaderProperty prop = (HeaderProperty) header;
                    String key = prop.getKey();
                    String value = prop.getValue();
                    if(key!=null&&key.equals("Set-Cookie")){
                        SessionManager.instance.parseCookies(value);
                    }
                }
                // Caches the auth cookie so the next call takes the first branch. If getAuthCookie
                // returns empty, the next call repeats the handshake.
                cookie = SessionManager.instance.getAuthCookie();
            }

            return envelope.getResponse();
        } catch (Throwable e) {
            Log.e(TAG, methodName + " exception:", e);
        }
        return null;
    }

    /**
     * A null response stays null. A non-null response that is not a SoapObject throws
     * ClassCastException here, outside the catch in invokeMethod.
     */
    private SoapObject invokeForSoapObject(String asmxAddress, String methodName, LinkedHashMap<String, Object> properties) {
        Object response = invokeMethod(asmxAddress, methodName, properties);
        SoapObject data = null;
        if (response != null) {
            data = (SoapObject) response;
        }
        return data;
    }
    /**
     * Targets the host URL stored in the app_server_host string resource.
     */
    private SoapObject invokeOnServer(String methodName, LinkedHashMap<String, Object> properties) {
        return invokeForSoapObject(ToastUtils.getStringRes(R.string.app_server_host), methodName, properties);
    }

    /**
     * Same as invokeForSoapObject, but for calls whose result is a single value, such as
     * ModifyPassword's boolean.
     */
    private SoapPrimitive invokeForPrimitive(String asmxAddress, String methodName, LinkedHashMap<String, Object> properties) {
        Object response = invokeMethod(asmxAddress, methodName, properties);
        SoapPrimitive data = null;
        if (response != null) {
            data = (SoapPrimitive) response;
        }
        return data;
    }

    private SoapPrimitive invokePrimitiveOnServer(String methodName, LinkedHashMap<String, Object> properties) {
        return invokeForPrimitive(ToastUtils.getStringRes(R.string.app_server_host), methodName, properties);
    }

    /**
     * Created lazily on first use and reused afterwards, so the cookie persists across callers.
     */
    public static WebServiceClient getInstance() {
        if(instance == null){
            instance = new WebServiceClient();
        }
        return instance;
    }

    /**
     * The next getInstance builds a new client whose cookie is null, so its first call runs the
     * handshake again.
     */
    public static void resetInstance(){
        instance = null;
    }

    /**
     * Each child of the response is one device, and its fields are read through the null-tolerant
     * helpers. A device whose Channel lists more than one channel is replaced by one DeviceInfo
     * per channel. The method returns null if the call failed, and an empty list if the response
     * has no children.
     */
    public List<DeviceInfo> getDeviceList() {
        SoapObject response = invokeOnServer("GetDeviceList", null);
        List<DeviceInfo> devs = null;
        if (null != response) {
            devs = new ArrayList<DeviceInfo>();
            for (int i = 0; i < response.getPropertyCount(); i++) {
                SoapObject prop = (SoapObject) response.getProperty(i);

                DeviceInfo info = new DeviceInfo();

                info.ID = getInt(prop, "ID");
                info.Name = getString(prop, "Name");
                info.GuId = getString(prop, "GuId");
                info.SN = getString(prop, "SN");
                info.URI = getString(prop, "URI");
                info.EthernetURI = getString(prop, "EthernetURI");
                info.LastUpdate = getString(prop, "LastUpdate");
                info.MediaType = getInt(prop, "MediaType");
                info.Channel = getString(prop, "Channel");
                info.Share = getInt(prop, "Share");
                info.Model = getString(prop, "Model");
                info.Hardware = getString(prop, "Hardware");
                info.Software = getString(prop, "Software");
                info.is_Online = getBoolean(prop, "is_Online");
                info.LoginKey = getString(prop, "LoginKey");
                info.PowerValue = getString(prop, "PowerValue");
                info.OpenPrivacy = getInt(prop, "OpenPrivacy");//隐私模式是否打开, 0, 1
                info.EnvMonitorOnline = getInt(prop, "EnvMonitorOnline");
                info.Description = getString(prop, "Description");
                info.Upgrade = getInt(prop, "Upgrade");
                info.Screenshot = getString(prop, "Screenshot");
                info.EthernetIP = getString(prop, "EthernetIP");
                info.Online = getInt(prop, "Online");

                // Each tag is a primitive child whose value is cast to String.
                if (prop.hasProperty("Tags")) {
                    SoapObject Tags = (SoapObject) prop.getProperty("Tags");
                    info.Tags = new String[Tags.getPropertyCount()];
                    for (int ti = 0; ti < Tags.getPropertyCount(); ti++) {
                        info.Tags[ti] = (String) ((SoapPrimitive) Tags.getProperty(ti)).getValue();
                    }
                }

                // Channel is a comma-separated list of "index:name" entries. For "1:Front,2:Back",
                // this yields index 1 named "Front" and index 2 named "Back". A bare entry such as
                // "3" serves as both the name "3" and the index 3. A non-numeric index is
                // swallowed, leaving ch.index unchanged.
                List<ItemInfo> channels = new ArrayList<>();
                if(!TextUtils.isEmpty(info.Channel)) {
                    String[] arrChannel = info.Channel.split(",");
                    for (int j = 0; j < arrChannel.length; j++) {
                        ItemInfo ch = new ItemInfo();
                        String[] c = arrChannel[j].split(":");
                        ch.name = c.length>1?c[1]:c[0];
                        if (c.length > 0) {
                            try {
                                ch.index = Integer.parseInt(c[0]);
                            } catch (Exception e) {
                            }
                        }
                        channels.add(ch);
                    }
                }
                // One or zero channels keeps the original info as a single entry. With two or
                // more, each channel becomes its own device sharing the parent's fields.
                if (channels.size()>1) {
                    for (int j=0;j < channels.size();j++){
                        ItemInfo ch = channels.get(j);
                        DeviceInfo newDev = new DeviceInfo();

                        newDev.ID = info.ID;
                        newDev.GuId = info.GuId;
                        newDev.SN = info.SN;
                        newDev.URI = info.URI;
                        newDev.EthernetIP = info.EthernetIP;
                        newDev.EthernetURI = info.EthernetURI;
                        newDev.LastUpdate = info.LastUpdate;
                        newDev.MediaType = info.MediaType;
                        newDev.Channel = info.Channel;
                        newDev.Share = info.Share;
                        newDev.Model = info.Model;
                        newDev.Hardware = info.Hardware;
                        newDev.Software = info.Software;
                        newDev.LoginKey = info.LoginKey;
                        newDev.PowerValue = info.PowerValue;
                        newDev.OpenPrivacy = info.OpenPrivacy;
                        newDev.EnvMonitorOnline = info.EnvMonitorOnline;
                        newDev.Tags = info.Tags;
                        newDev.Description = info.Description;
                        newDev.Upgrade = info.Upgrade;
                        newDev.Screenshot = info.Screenshot;

                        // For a device named "Hall" with channels Front and Back, the entries are
                        // named "Hall_Front" and "Hall_Back".
                        newDev.Name = info.Name +"_"+ ch.name;

                        newDev.channelid = ch.index;
                        newDev.isMultiChannel = true;
                        newDev.currentChannelIp = ch.value;

                        newDev.Online = ch.count;

                        devs.add(newDev);
                    }
                }
                else {
                    devs.add(info);
                }
            }
        }
        return devs;
    }
    /**
     * Lighter variant that reads only SN, is_Online and Channel. It uses the same channel parsing
     * and expansion as getDeviceList, and per-channel copies carry only SN, channelid and
     * is_Online.
     */
    public List<DeviceInfo> getDeviceListNew(){
        List<DeviceInfo> devs = null;
        SoapObject response = invokeOnServer("GetDeviceListNew", null);
        if (null != response) {
            devs = new ArrayList<DeviceInfo>();
            for (int i = 0; i < response.getPropertyCount(); i++) {
                SoapObject prop = (SoapObject) response.getProperty(i);

                DeviceInfo info = new DeviceInfo();

                info.SN = getString(prop, "SN");
                info.is_Online = getBoolean(prop, "is_Online");
                info.Channel =  getString(prop, "Channel");

                List<ItemInfo> channels = new ArrayList<>();
                if(!TextUtils.isEmpty(info.Channel)) {
                    String[] arrChannel = info.Channel.split(",");
                    for (int j = 0; j < arrChannel.length; j++) {
                        ItemInfo ch = new ItemInfo();
                        String[] c = arrChannel[j].split(":");
                        ch.name = c.length>1?c[1]:c[0];
                        if (c.length > 0) {
                            try {
                                ch.index = Integer.parseInt(c[0]);
                            } catch (Exception e) {
                            }
                        }
                        channels.add(ch);
                    }
                }
                if (channels.size()>1) {
                    for (int j=0;j < channels.size();j++){
                        ItemInfo ch = channels.get(j);
                        DeviceInfo newDev = new DeviceInfo();

                        newDev.SN = info.SN;
                        newDev.channelid = ch.index;
                        newDev.is_Online = info.is_Online;

                        devs.add(newDev);
                    }
                }
                else {
                    devs.add(info);
                }
            }
        }
        return devs;
    }
    /**
     * Asks for the transfer settings of one device, sent as the deviceID parameter, and maps each
     * child into a DevTransferConfig.
     */
    public List<DevTransferConfig> getDeviceTransferConfig(int deviceId) {
        LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
        properties.put("deviceID",deviceId);

        SoapObject response = invokeOnServer("GetDeviceTransferConfig", properties);
        properties.clear();
        List<DevTransferConfig> devs = null;
        if (null != response) {
            devs = new ArrayList<DevTransferConfig>();
            for (int i = 0; i < response.getPropertyCount(); i++) {
                SoapObject prop = (SoapObject) response.getProperty(i);

                DevTransferConfig config = new DevTransferConfig();

                // These fields are read directly rather than through getString, so a missing
                // property or non-numeric DeviceID throws out of this method instead of yielding
                // null or 0.
                config.deviceId = Integer.valueOf(prop.getProperty("DeviceID").toString().trim());
                config.deviceSn = prop.getProperty("DeviceSN").toString().trim();
                Integer.valueOf(prop.getProperty("UseTransferService").toString().trim());
                config.transferServiceId = prop.getProperty("ServiceID").toString().trim();

                devs.add(config);
            }
        }
        return devs;
    }

    /**
     * Builds a DeviceGroup for each child of the response. Optional parts (ShopStatus, Location,
     * Spec, Tags) are each wrapped in their own try so a bad value is logged and the group is
     * still added. ParentID, Devices and Comment are not wrapped, so a missing or malformed one
     * aborts the whole list.
     */
    @SuppressLint("DefaultLocale")
    public List<DeviceGroup> getGroupList() {
        List<DeviceGroup> groups = null;
        SoapObject response = invokeOnServer("GetGroupList", null);
        if (null != response) {
            groups = new ArrayList<DeviceGroup>();
            for (int i = 0; i < response.getPropertyCount(); i++) {
                SoapObject prop = (SoapObject) response.getProperty(i);

                DeviceGroup group = new DeviceGroup();
                group.groupId = getInt(prop, "ID");
                group.name = getString(prop, "Name");
                // A group without a name makes the app exit before the pinyin conversion runs.
                if(group.name==null) ProcessExit.INSTANCE.exitApp();
                String pinyin = PinyinUtils.toPinyin(group.name);
                // Uses the first character of the pinyin form as the index letter, uppercased, if
                // it is A–Z or a digit. For example, "beijing" gives "B" and "7days" gives "7".
                // Anything else, or an empty pinyin string, gives "#".
                group.indexLetter = pinyin.length()>0 &&
						(pinyin.substring(0, 1).toUpperCase().matches("[A-Z]") ||
								pinyin.substring(0, 1).matches("[0-9]")) ?
                        pinyin.substring(0, 1).toUpperCase() :  "#";

                Integer.valueOf(prop.getProperty("ParentID").toString().trim());
                group.guid = getString(prop, "Guid");
                group.powerValue = getString(prop, "PowerValue");
                group.shopIcon = getString(prop, "ShopIcon");
                getInt(prop,"GroupType");
                try{
                    group.shopStatus = getString(prop, "ShopStatus");
                }catch (Exception e){
                    Log.e("YunDing", "GetGroupList soap error");
                }

                try{
                    // If Location or its Lng/Lat fields are missing or non-numeric, the error is
                    // logged and the group is kept.
                    SoapObject oLocation = (SoapObject) prop.getProperty("Location");// 组地理位置信息
                    Double.valueOf(oLocation.getProperty("Lng").toString().trim());//经度
                    Double.valueOf(oLocation.getProperty("Lat").toString().trim());//纬度
                }catch (Exception e){
                    Log.e("YunDing", "group Location soap error");
                }
                try{
                    // specFeatures is set before Spec is read, so it exists, possibly empty, even
                    // when Spec is missing.
                    group.specFeatures = new HashSet<String>();
                    // If Spec is missing or unreadable, the error is caught, leaving the flags as
                    // they were and specFeatures holding only the features added before the
                    // failure.
                    SoapObject oSpec = (SoapObject) prop.getProperty("Spec");
                    group.faceReco = getBoolean(oSpec,"FaceReco");
                    if(group.faceReco)   group.specFeatures.add("FaceReco");
                    group.peopleFlow = getBoolean(oSpec,"PeopleFlow");
                    if(group.peopleFlow) group.specFeatures.add("PeopleFlow");
                    group.hotspot = getBoolean(oSpec,"Hotspot");
                    if(group.hotspot) group.specFeatures.add("Hotspot");
                }catch (Exception e){
                    Log.e("YunDing", "group Spec soap error");
                }
                try{
                    // Each tag goes into both the tags array and tagSet. A failure partway through
                    // leaves the array partly filled, with the rest null.
                    SoapObject Tags = (SoapObject) prop.getProperty("Tags");
                    group.tags = new String[Tags.getPropertyCount()];
                    for (int j = 0; j < Tags.getPropertyCount(); j++) {
                        group.tags[j] = (String) ((SoapPrimitive) Tags.getProperty(j)).getValue();
                        group.tagSet.add(group.tags[j]);
                    }
                }catch (Exception e){
                    Log.e("YunDing", "group get Tags soap error");
                }

                // 得到子ID
                SoapObject Devices = (SoapObject) prop.getProperty("Devices");
                // Each child of Devices is a primitive string parsed to an int device id. This
                // loop has no try, so a non-numeric id throws out of getGroupList.
                group.deviceIds = new int[Devices.getPropertyCount()];
                for (int j = 0; j < Devices.getPropertyCount(); j++) {
                    group.deviceIds[j] = Integer.valueOf((String) ((SoapPrimitive) Devices.getProperty(j)).getValue());
                }

                // Read directly, so an empty Comment becomes the text "anyType{}" rather than
                // null.
                group.remark = prop.getProperty("Comment").toString().trim();

                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Every field is read directly and the three ports are parsed as integers, so a missing field
     * or non-numeric port throws out of this method. A failed call returns null.
     */
    public List<TransferServiceInfo> getTransferServiceInfo() {
        List<TransferServiceInfo> infos = null;
        SoapObject response = invokeOnServer("GetTransferServiceInfoEx", null);
        if (null != response) {
            infos = new ArrayList<TransferServiceInfo>();
            for (int i = 0; i < response.getPropertyCount(); i++) {
                SoapObject prop = (SoapObject) response.getProperty(i);

                TransferServiceInfo info = new TransferServiceInfo();
                info.ServiceName = prop.getProperty("ServiceName").toString().trim();
                info.NATServerIP1 = prop.getProperty("NATServerIP1").toString().trim();
                info.NATServerPort1 = Integer.valueOf(prop.getProperty("NATServerPort1").toString().trim());
                info.NATServerIP2 = prop.getProperty("NATServerIP2").toString().trim();
                info.NATServerPort2 = Integer.valueOf(prop.getProperty("NATServerPort2").toString().trim());
                info.RelayServerIP = prop.getProperty("RelayServerIP").toString().trim();
                info.RelayServerPort = Integer.valueOf(prop.getProperty("RelayServerPort").toString().trim());
                info.ServiceTimeStart = prop.getProperty("ServiceTimeStart").toString().trim();
                info.ServiceTimeEnd = prop.getProperty("ServiceTimeEnd").toString().trim();
                info.TransferServiceID = prop.getProperty("TransferServiceID").toString().trim();
                info.ServerSN = prop.getProperty("ServerSN").toString().trim();

                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Name, NickName, RegDate and LastLoginDate are read with toString, so an empty element gives
     * "anyType{}". Address goes through getString and gives null instead. Roles is required, and
     * each child's value becomes one role string. LeftSeconds falls back to 0 when it is missing.
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        SoapObject response = invokeOnServer("GetUserInfo", null);
        if (null != response) {
            userInfo = new UserInfo();

            Integer.valueOf(response.getProperty("ID").toString());
            userInfo.name = response.getProperty("Name").toString();
            userInfo.nickName = response.getProperty("NickName").toString();
            userInfo.address = getString(response,"Address");
            userInfo.regDate = response.getProperty("RegDate").toString();
            userInfo.lastLoginDate = response.getProperty("LastLoginDate").toString();
            Boolean.valueOf(response.getProperty("EmailValid").toString());
            Integer.valueOf(response.getProperty("Actor").toString());

            SoapObject tagsSoap = (SoapObject) response.getProperty("Roles");
            userInfo.roles = new String[tagsSoap.getPropertyCount()];
            for (int ti = 0; ti < tagsSoap.getPropertyCount(); ti++) {
                userInfo.roles[ti] = (String) ((SoapPrimitive) tagsSoap.getProperty(ti)).getValue();
            }
            Integer.valueOf(response.getProperty("UseAlarmService").toString());
            Integer.valueOf(response.getProperty("UseTransferService").toString());

            userInfo.leftSeconds = getInt(response, "LeftSeconds");
        }
        return userInfo;
    }

    /**
     * Returns true only when the reply text is "true", in any case. A failed call or any other
     * reply gives false.
     */
    public boolean modifyPassword(String oldPass, String newPass) {
        LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
        properties.put("oldPass", oldPass);
        properties.put("newPass", newPass);

        SoapPrimitive response = invokePrimitiveOnServer("ModifyPassword", properties);
        properties.clear();
        boolean result = false;
        if (null != response) {
            result = Boolean.valueOf(response.getValue().toString());
        }
        return result;
    }

    /**
     * Does nothing unless a cookie was saved under the LOGIN_INFO_COOKIE preference. That cookie
     * is loaded into the cookie field first, so invokeMethod takes the cached-cookie branch.
     * UserName and Key then travel in the AuthUser SOAP header rather than the body, and the reply
     * is ignored.
     */
    public void logout(String userName, String key) {

        String storedCookie = PreferenceHelper.INSTANCE.getString(LoginKey.LOGIN_INFO_COOKIE.name(), "");
        if (TextUtils.isEmpty(storedCookie)) {
            return;
        }
        cookie = storedCookie;

        LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
        properties.put("UserName", userName);
        properties.put("Key", key);

        invokeOnServer("Logout", properties);

        properties.clear();
    }

    /**
     * Clearing the cookie first forces invokeMethod's handshake branch, so the Set-Cookie headers
     * from this login become the session cookie for later calls. The call returns null if the
     * request failed. Otherwise Code becomes the status, and a missing or non-numeric Code throws.
     * Description becomes the token, or null if it is empty.
     */
    public LoginResult authenticate(String loginName, String password) {
        cookie = null;
        LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
        properties.put("name", loginName);
        properties.put("pass", password);

        SoapObject response = invokeOnServer("AuthenticateV2", properties);
        properties.clear();
        LoginResult loginResult = null;
        if (null != response) {
            loginResult = new LoginResult();
            loginResult.setStatus(Integer.valueOf(response.getProperty("Code").toString()));
            loginResult.setToken(getString(response, "Description"));
        }
        return loginResult;
    }
}
