/*
 * Wraps the app's numbered server calls. Each call becomes one HTTP POST with two form fields:
 * "json", holding a map serialized by JsonUtil, and "call", holding a numeric call code. Most
 * public methods fill that map the same way: "pub" holds the shared map from getCommonParams,
 * "pri" holds the method's own arguments, and requestText or requestGzipText sends it. Both send
 * through doRequestGzip. Two pieces of state are shared across requests on one instance: the last
 * received cookie and the reused common-parameter map. A request can also update the global
 * ServerTimeOffset. Several responses are stored through BookDbUtils.saveHttpCache, keyed by their
 * call code, so they can be read later without the network.
 */
package com.tormedex.net;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.bean.LogBeans;
import com.tormedex.bean.RegisterParameter;
import com.tormedex.bean.SysLogBean;
import com.tormedex.util.BookDbUtils;
import com.tormedex.util.ChannelUtil;
import com.tormedex.util.HashUtil;
import com.tormedex.util.JsonUtil;
import com.tormedex.util.LogUtil;
import com.tormedex.util.NetworkUtil;
import com.tormedex.util.SharedPrefs;
import com.tormedex.util.SvnInfo;
import com.tormedex.util.ServerTimeOffset;
import com.tormedex.pay.mapping.AkVisenHelper;
import com.tormedex.pay.mapping.PersistentCookieStore;
import com.tormedex.pay.mapping.UtilSim;
import com.iss.net.HttpEngine;
import com.iss.net.http.AppException;
import com.iss.net.http.FormParam;
import com.iss.net.http.HeaderParam;
import com.iss.net.http.HttpResult;
import com.iss.net.http.RequestParams;
import com.iss.util.AppInfo;
import com.iss.util.DigestUtil;
import com.iss.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api接口客户端
 */
public class ApiClient {

    /**
     * Created once per client, so every request on this instance goes through the same engine.
     */
    protected HttpEngine httpClient;
    /**
     * Holds the application context rather than the one passed in, so a client kept for a long
     * time does not keep an Activity alive.
     */
    protected Context context;
    /**
     * Last Set-Cookie value seen on a request that read response headers. It stays null until such
     * a response arrives, and until then no Cookie header is sent.
     */
    private String cookie = null;

    /**
     * Created lazily by getCommonParams and then refilled in place, so every caller receives this
     * same instance.
     */
    private HashMap commonParams;

    /**
     * The passed context is only used to get the application context, so any Context type works.
     * It must not be null.
     */
    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
        this.httpClient = new HttpEngine();


    }

    /**
     * Compresses the string's default-charset bytes with GZIP, then turns the compressed bytes
     * into a String using ISO-8859-1. That charset maps each byte to exactly one char, for example
     * byte 0x8B becomes char U+008B, so gunzip can rebuild the same bytes by encoding with
     * ISO-8859-1 again. Null or empty input is returned unchanged. An IOException is logged and
     * the method returns null.
     */
    public static String gzip(String str) {
        String msg = str;
        if (str != null && str.length() > 0) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gout = new GZIPOutputStream(out);
                gout.write(str.getBytes());
                // Closing the GZIP stream writes the trailer. Reading the buffer before this would
                // give a truncated stream.
                gout.close();
                msg = out.toString("ISO-8859-1");
            } catch (IOException e) {
                LogUtil.logError(e);
                msg = null;
            }
        }
        return msg;
    }

    /**
     * Sends the request through doRequestGzip with the server URL from DeviceUtil, then decodes
     * the body with the platform default charset. The fourth flag controls both sending the stored
     * cookie and reading the Date and Set-Cookie headers. The fifth flag only adds
     * Accept-Encoding: gzip. When no request is made, the body is null, new String(null) throws,
     * the exception is logged, and "" is returned. The elapsed time covers the network round trip.
     */
    private String requestText(String url, String functionName, HashMap urlParamsMap, boolean needAppend, boolean needSaveCookie) throws AppException {
        long time = System.currentTimeMillis();
        byte[] data = doRequestGzip(DeviceUtil.getServerUrl(), functionName, urlParamsMap, needAppend, needSaveCookie);
        String rsp = "";
        try {
            rsp = new String(data);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        int len = (data == null) ? 0 : data.length;
        // Log line format, for example "c113,t=240ms,res=(5120)": the call code, the time taken,
        // and the raw byte count (0 when there was no body).
        writeLog("c" + functionName + ",t=" + (System.currentTimeMillis() - time) + "ms,res=(" + len + ")");
        return rsp;
    }

    /**
     * Short form that always passes false for the gzip-header flag.
     */
    private String requestText(String functionName, HashMap params, boolean needAppend) throws AppException {
        return requestText(DeviceUtil.getServerUrl(), functionName, params, needAppend, false);
    }

    /**
     * Used by almost every public call below with (true, true): the stored cookie is sent,
     * response headers are read, and gzip encoding is requested.
     */
    private String requestText(String functionName, HashMap params, boolean needAppend, boolean needSaveCookie) throws AppException {
        return requestText(DeviceUtil.getServerUrl(), functionName, params, needAppend, needSaveCookie);
    }

    /**
     * Builds a new device-description map on every call. It differs from getCommonParams in
     * several ways: the map is not shared, it adds "version", it URL-encodes the model, it has no
     * clientHash, and it may add userTel. Because it is static, it can be used without a client
     * instance.
     */
    public static HashMap buildDeviceParams(Context ctx) {
        HashMap params = new HashMap();

        String apiVerson = AppInfo.getVersionName(ctx);
        String uin = SharedPrefs.getInstance(ctx).getUserId();

        params.put("version", AppInfo.getVersionName(ctx));
        PersistentCookieStore cookieStore = new PersistentCookieStore(ctx);
        String cookies = cookieStore.getStringCookies();
        // userTel is filled from the stored cookie string. For example, "a=1; userPhone=123; b=2"
        // yields "123", the text between "userPhone=" and the next ";".
        if (!TextUtils.isEmpty(cookies)) {
            if (cookies.contains("userPhone=")) {
                System.out.println("uninstallToWeb");
                params.put("userTel", StringUtil.substringBetween(cookies, "userPhone=", ";"));
            }
        }
        params.put("apiVersion", apiVerson);
        params.put("userId", uin);
        params.put("channelCode", ChannelUtil.getChannelCode(ctx));
        params.put("appCode", ChannelUtil.getAppCode());
        params.put("model", urlEncode(ChannelUtil.getModel()));
        params.put("imsi", ChannelUtil.getImsi(ctx));
        params.put("imei", ChannelUtil.getImei(ctx));
        params.put("screen", ChannelUtil.getScreenWidth(ctx) + "x" + ChannelUtil.getScreenHeight(ctx));

        params.put("os", ChannelUtil.getOs());
        params.put("pname", ChannelUtil.getPackageName(ctx));
        params.put("apn", NetworkUtil.getNetworkType(ctx));

        SvnInfo svnInfo = SvnInfo.getInstance(ctx);
        // clientAgent is added only when a non-empty revision is available, so the key can be
        // missing from the map.
        if (svnInfo != null && !TextUtils.isEmpty(svnInfo.getRevision())) {
            params.put("clientAgent", "svnVer_" + svnInfo.getRevision());
        }

        return params;
    }

    /**
     * Same flow as doRequestGzip, but it never adds an Accept-Encoding header. It posts to the URL
     * given by the caller, which makes it the path used by fetchIpInfo. It returns null with no
     * request when there is no network or when initNetPause is set.
     */
    private byte[] doRequest(String url, String functionName, HashMap urlParamsMap, boolean appendSidIfNeed) throws AppException {
        byte[] rsp = null;
        if (NetworkUtil.isNetworkConnected(context) && !SharedPrefs.getInstance(context).initNetPause()) {
            RequestParams headerMap = httpClient.newParams();

            // The whole parameter map travels as one JSON string in the "json" form field, next to
            // the call code. The log line below shows the same data in query-string form, for
            // tracing only.
            headerMap.add(new FormParam("json", JsonUtil.toJson(urlParamsMap)));
            headerMap.add(new FormParam("call", functionName));
            LogUtil.log("IshuguiRequest", url + "?json=" + JsonUtil.toJson(urlParamsMap) + "&call=" + functionName);

            if (cookie != null && appendSidIfNeed) {
                headerMap.add(new HeaderParam("Cookie", cookie));
            }

            HttpResult response = httpClient.execute(url, headerMap);
            // t is taken after execute returns, so the offset is measured against the arrival time
            // of the response.
            long t = System.currentTimeMillis();

            if (response != null) {
                rsp = response.getBody();
                // 根据响应头的Date记录服务器时间差，并保存返回的Cookie
                if (appendSidIfNeed) {
                    Map headers = response.getHeaders();
                    if (headers != null) {
                        try {
                            if (headers.containsKey("date")) {
                                // The offset is server Date minus local time. For example, if the
                                // header parses to 1,000,600 ms and t is 1,000,000 ms, the offset
                                // is 600. If neither "date" nor "Date" is present, get returns
                                // null, the cast chain throws, and the catch resets the offset to
                                // 0.
                                ServerTimeOffset.setOffset(Date.parse((String) ((List) headers.get("date")).get(0)) - t);
                            } else {
                                ServerTimeOffset.setOffset(Date.parse((String) ((List) headers.get("Date")).get(0)) - t);
                            }
                        } catch (Exception e) {
                            ServerTimeOffset.setOffset(0);
                        }
                        List cookies = (List) headers.get("Set-Cookie");
                        if (cookies != null && cookies.size() > 0) {
                            // Only the first Set-Cookie value is kept, and it replaces any earlier
                            // cookie. Later calls send it when appendSidIfNeed is true.
                            cookie = (String) cookies.get(0);
                        }
                    }
                }
            }
        }

        return rsp;
    }

    /**
     * Like requestText, but the body is treated as GZIP data. Its bytes go through gunzip, which
     * decodes the result as UTF-8. If there is no response, or decoding fails with an exception,
     * the error is logged and "" is returned. The third argument is passed on as the
     * cookie-and-header flag, and Accept-Encoding is not added.
     */
    private String requestGzipText(String apiRequestUrl, HashMap requestParams, boolean needDeviceParams) throws AppException {
        long t = System.currentTimeMillis();
        byte[] data = doRequestGzip(DeviceUtil.getServerUrl(), apiRequestUrl, requestParams, needDeviceParams, false);
        String rsp = "";
        try {
            rsp = new String(data);
            rsp = gunzip(rsp);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        int len = (data != null) ? data.length : 0;
        // The "zres" tag separates compressed-response entries from the plain "res" entries of
        // requestText. The count is the compressed byte length.
        writeLog("c" + apiRequestUrl + ",t=" + (System.currentTimeMillis() - t) + "ms,zres=(" + len + ")");
        return rsp;
    }

    /**
     * The fourth flag makes the response Date and Set-Cookie headers be read, and it also sends
     * the stored cookie. The fifth flag only adds an Accept-Encoding: gzip header.
     * Returns null, with no request made, when there is no network or initNetPause is set.
     */
    private byte[] doRequestGzip(String url, String functionName, HashMap urlParamsMap, boolean appendSidIfNeed, boolean needHeaderMap) throws AppException {
        // Starts null, so the early return when offline or paused gives callers a null body.
        // requestText and requestGzipText turn that into "".
        byte[] rsp = null;
        if (NetworkUtil.isNetworkConnected(context) && !SharedPrefs.getInstance(context).initNetPause()) {
            RequestParams headerMap = httpClient.newParams();

            headerMap.add(new FormParam("json", JsonUtil.toJson(urlParamsMap)));
            headerMap.add(new FormParam("call", functionName));
            LogUtil.log("IshuguiRequest", url + "?json=" + JsonUtil.toJson(urlParamsMap) + "&call=" + functionName);

            if (cookie != null && appendSidIfNeed) {
                headerMap.add(new HeaderParam("Cookie", cookie));
            }
            if (needHeaderMap) {
                headerMap.add(new HeaderParam("Accept-Encoding", "gzip"));
            }

            HttpResult response = httpClient.execute(url, headerMap);
            // Taken after the response arrives, for the same offset arithmetic as in doRequest.
            long t = System.currentTimeMillis();

            if (response != null) {
                rsp = response.getBody();
                // 根据响应头的Date记录服务器时间差，并保存返回的Cookie
                if (appendSidIfNeed) {
                    Map headers = response.getHeaders();
                    if (headers != null) {
                        try {
                            if (headers.containsKey("date")) {
                                ServerTimeOffset.setOffset(Date.parse((String) ((List) headers.get("date")).get(0)) - t);
                            } else {
                                ServerTimeOffset.setOffset(Date.parse((String) ((List) headers.get("Date")).get(0)) - t);
                            }
                        } catch (Exception e) {
                            ServerTimeOffset.setOffset(0);
                        }
                        List cookies = (List) headers.get("Set-Cookie");
                        if (cookies != null && cookies.size() > 0) {
                            // The first Set-Cookie value replaces any earlier cookie, and it is
                            // sent again by later calls whose cookie flag is true.
                            cookie = (String) cookies.get(0);
                        }
                    }
                }
            }
        }

        return rsp;
    }

    /**
     * Hands each request summary to LogUtil.writeFile, using a fixed file under a hidden folder on
     * external storage. Every requestText, requestGzipText and fetchIpInfo call writes one entry.
     */
    public static void writeLog(String msg) {
        String root = Environment.getExternalStorageDirectory().toString();
        StringBuilder pathBuilder = new StringBuilder(root);
        pathBuilder.append("/.ishugui/.log/reqlog.txt");
        LogUtil.writeFile(pathBuilder.toString(), msg);
    }

    /**
     * Reverses gzip: the ISO-8859-1 encoding turns each char back into one byte, the bytes are
     * inflated in 20 KB chunks, and the result is decoded as UTF-8. Null or empty input is
     * returned unchanged. Any Throwable is swallowed and "" is returned, including data that is
     * not valid GZIP.
     */
    private static String gunzip(String zippedStr) {
        String msg = "";
        ByteArrayOutputStream out = null;
        try {
            if (zippedStr != null && zippedStr.length() > 0) {
                out = new ByteArrayOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream(zippedStr.getBytes("ISO-8859-1"));
                GZIPInputStream gin = new GZIPInputStream(in);
                byte[] buff = new byte[20480];
                int read;
                // read returns -1 at end of stream. A read of 0 bytes keeps the loop going, so
                // only -1 ends it.
                while ((read = gin.read(buff)) >= 0) {
                    out.write(buff, 0, read);
                }
                gin.close();
                msg = out.toString("utf-8");
            } else {
                msg = zippedStr;
            }
        } catch (Throwable e) {
        }
        return msg;
    }


    /**
     * Encodes with UTF-8, so spaces become "+". If encoding throws, the original string is
     * returned as is.
     */
    private static String urlEncode(String url) {
        String rsp = url;
        try {
            rsp = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
        }

        return rsp;
    }


    /***
     * 获取配置文件接口
     *
     * @throws AppException
     */
    public String fetchCachedConfig() throws AppException {


        // Every request built here carries "pub" and "pri", even when "pri" is empty, because the
        // payload is always the same two-part map.
        HashMap pubParams = getCommonParams("");
        HashMap params = new HashMap();
        HashMap priParams = new HashMap();
        params.put("pub", pubParams);
        params.put("pri", priParams);
        // The call code doubles as the cache key below. An empty response keeps the cached one.
        String response = requestText("160", params, true, true);
        HttpCacheInfo httpCache = new HttpCacheInfo();
        httpCache.url = "160";
        httpCache.response = response;
        httpCache.gmt_create = System.currentTimeMillis() + "";
        if (!TextUtils.isEmpty(response)) {
            BookDbUtils.saveHttpCache(context, httpCache);
        }

        return response;
    }

    /***
     * 获取本地配置表
     *
     * @throws AppException
     */
    public String fetchSettings(Activity ctx) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        // paramtime comes from the stored "share_time" preference and is "" when that preference
        // has not been saved.
        params3.put("paramtime", SharedPrefs.getInstance(ctx).getStringOr("share_time", ""));
        params3.put("vtv", "9");
        // The fallback timestamp is sent only when confGetLastModify throws. In that case the
        // error is dropped and the request still goes out.
        String dateTime = "1970-01-01 00:00:00";
        AkVisenHelper helper = new AkVisenHelper(context);
        try {
            dateTime = helper.confGetLastModify();
        } catch (Exception e) {
        }
        // sourceIp carries the same server URL that the request is posted to.
        params3.put("sourceIp", DeviceUtil.getServerUrl());

        params3.put("lastModify", dateTime);
        params3.put("czip", "0");
        params.put("pri", params3);
        params.put("pub", params2);

        // The response is passed to markconfSetInfo even when it is "", which happens when no
        // request was made.
        String response = requestText("103", params, true, true);
        helper.markconfSetInfo(response);

        return response;
    }

    /***
     * 注册设备信息
     *
     * @param paramBeans
     * @throws AppException
     */
    public String register(RegisterParameter paramBeans) throws AppException {


        // Registration data comes from the caller's bean. rCode and channelCode are read from the
        // app itself.
        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("rCode", String.valueOf(AppInfo.getVersionCode(context)));
        params3.put("brand", paramBeans.brand);
        params3.put("model", paramBeans.model);
        params3.put("screenWidth", paramBeans.screenWidth);
        params3.put("screenHeight", paramBeans.screenHeight);
        params3.put("osVersion", paramBeans.osVersion);
        // An empty or null IMSI is sent as "", so the key is always present in "pri".
        if (TextUtils.isEmpty(paramBeans.imsi)) {
            params3.put("imsi", "");
        } else {
            params3.put("imsi", paramBeans.imsi);
        }
        params3.put("channelCode", ChannelUtil.getChannelCode(context));
        params3.put("imei", paramBeans.imei);
        params3.put("macAddr", paramBeans.macAddr);
        params3.put("deviceId", paramBeans.deviceId);
        String dateTime = "1970-01-01 00:00:00";
        AkVisenHelper helper = new AkVisenHelper(context);
        try {
            dateTime = helper.confGetLastModify();

        } catch (Exception e) {
        }

        params3.put("lastModify", dateTime);
        params3.put("czip", "0");
        params3.put("vtv", "9");

        params.put("pub", params2);
        params.put("pri", params3);

        // Call code "101". The response goes to markconfSetInfo in the same way as in
        // fetchSettings and fetchStartupConfig.
        String response = requestText("101", params, true, true);

        helper.markconfSetInfo(response);
        return response;
    }

    public String fetchCachedInfo(Object paramsFactory) throws AppException {
        // This request has only a "pub" part, with no "pri" key. Its response is cached under
        // "119" unless it is empty.
        HashMap params = getCommonParams("");
        HashMap mParams = new HashMap();
        mParams.put("pub", params);
        String response = requestText("119", mParams, true, true);
        HttpCacheInfo httpCache = new HttpCacheInfo();
        httpCache.url = "119";
        httpCache.response = response;
        httpCache.gmt_create = System.currentTimeMillis() + "";
        if (!TextUtils.isEmpty(response)) {
            BookDbUtils.saveHttpCache(context, httpCache);
        }
        return response;
    }

    public String fetchBookDefault(String bid, int defbook) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();

        params3.put("bookId", bid);
        params3.put("vtv", "9");
        params.put("pub", params2);
        params.put("pri", params3);
        // defbook is added after "pri" is placed in params. That still works because params holds
        // a reference to the same map, not a copy.
        params3.put("defbook", String.valueOf(defbook));
        return requestText("157", params, true, true);
    }


    public String fetchTypeList(String type, String index, String totalNum) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();

        // Paging values are passed through as strings without checking. Call code "167".
        params3.put("type", type);
        params3.put("index", index);
        params3.put("totalNum", totalNum);
        params.put("pub", params2);
        params.put("pri", params3);
        return requestText("167", params, true, true);
    }

    /******
     * 分类列表
     *
     * @param nid
     * @param page
     * @param totalNum
     * @param type
     * @throws AppException
     */
    public String fetchListByValue(String nid, String page, String totalNum, String type) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("listValue", nid);
        params3.put("index", page);
        params3.put("totalNum", totalNum);
        params3.put("listType", type);
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "161". fetchDefaultList uses the same code with fixed list arguments.
        String response = requestText("161", params, true, true);
        return response;
    }

    public String fetchChapterStatus(String bookId, String marketId, String chapterId, String chapterStatus, int defbook) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        params3.put("bookId", bookId);
        params3.put("marketId", marketId);
        params3.put("chapterId", chapterId);
        params3.put("chapterStatus", chapterStatus);
        params3.put("defbook", String.valueOf(defbook));
        params3.put("vtv", "9");
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // Goes through requestGzipText, so the body is expected to be GZIP and is inflated before
        // it is returned.
        String response = requestGzipText("110", params, true);
        return response;
    }

    public String fetchChapters(String bookId, String chapters, String marketId, String defbook, String rechargeStatus) throws AppException {
        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("bookId", bookId);
        params3.put("chapterIds", chapters);
        // marketId must not be null, because trim is called on it. A blank or whitespace-only
        // value leaves the key out.
        if (!TextUtils.isEmpty(marketId.trim())) {
            params3.put("marketId", marketId);
        }
        params3.put("defbook", defbook);
        params3.put("chapterStatus", rechargeStatus);
        params3.put("vtv", "9");
        String dateTime = "1970-01-01 00:00:00";
        AkVisenHelper helper = new AkVisenHelper(context);
        try {
            dateTime = helper.confGetLastModify();
        } catch (Exception e) {
        }
        params3.put("lastModify", dateTime);
        params3.put("czip", "0");
        params.put("pub", params2);
        params.put("pri", params3);
        String response = requestText("113", params, true, true);
        // After the request, the response goes to markconfSetInfo, then checkElseDown(10) runs.
        // Both run even when the response is "".
        helper.markconfSetInfo(response);
        helper.checkElseDown(10);

        return response;
    }


    public String reportLoadTimes(String bsType, String channelType, String cssTime, String jsTime, String htmlTime, String activityCode) throws AppException {
        // Here the caller's activityCode is passed to getCommonParams. All the other calls pass
        // "".
        HashMap params2 = getCommonParams(activityCode);
        HashMap params3 = new HashMap<>();

        params3.put("bsType", bsType);
        params3.put("channelType", channelType);
        params3.put("cssTime", cssTime);
        params3.put("jsTime", jsTime);
        params3.put("htmlTime", htmlTime);

        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);

        // Sent through requestGzipText with call code "139", so the reply is inflated before it is
        // returned.
        String response = requestGzipText("139", params, true);
        return response;
    }


    public String submitItems(ArrayList beans) throws AppException {
        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        params.put("pub", params2);
        // "pri" is the caller's list itself, serialized as a JSON array rather than a map.
        params.put("pri", beans);

        String response = requestText("153", params, true, true);
        return response;
    }

    public String uploadLogs(List logs) throws AppException {
        ArrayList beans = new ArrayList();
        Iterator i = logs.iterator();

        while (i.hasNext()) {
            LogBeans log = (LogBeans) i.next();
            // Entries with empty log text are dropped. If none are left, the method returns ""
            // without making a request.
            if (!TextUtils.isEmpty(log.logText)) {
                beans.add(log.logText);
            }
        }

        if (beans.isEmpty()) {
            return "";
        } else {
            HashMap params = new HashMap();
            params.put("pub", getCommonParams(""));
            params.put("pri", beans);
            return requestText("122", params, true, true);
        }
    }

    public String uploadData(Map data) throws AppException {
        HashMap params = new HashMap();
        params.put("pub", getCommonParams(""));
        // The caller's map becomes "pri" unchanged. Call code "143".
        params.put("pri", data);

        String response = requestText("143", params, true, true);

        return response;
    }

    public String uploadJsonArray(JSONArray dataJsonArr) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        params.put("pub", params2);
        // The JSONArray is placed into the map for JsonUtil to serialize. Call code "121".
        params.put("pri", dataJsonArr);

        String response = requestText("121", params, true, true);
        return response;
    }

    public void submitFeedback(String type, String constents) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        params3.put("feedBackType", type);
        params3.put("constents", constents);
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // The response is not returned or checked. Only an AppException from the request reaches
        // the caller.
        requestText("116", params, true, true);
    }


    public String fetchNavConfig() throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // The response is cached under "165" unless it is empty.
        String response = requestText("165", params, true, true);
        HttpCacheInfo httpCache = new HttpCacheInfo();
        httpCache.url = "165";
        httpCache.response = response;
        httpCache.gmt_create = System.currentTimeMillis() + "";
        if (!TextUtils.isEmpty(response)) {
            BookDbUtils.saveHttpCache(context, httpCache);
        }
        return response;
    }


    public String fetchByTypeId(String type, String id) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        params3.put("type", type);
        params3.put("id", id);
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "145", with a type and id pair.
        String response = requestText("145", params, true, true);
        return response;
    }

    public String searchBooks(String keyword, String index, String totalNum) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("keyword", keyword);
        params3.put("index", index);
        params3.put("totalNum", totalNum);
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "169". searchByKeyword sends the same fields with code "168".
        String response = requestText("169", params, true, true);

        return response;

    }

    public String fetchChapterPrice(String bookId, String chapters, String defbook, String rechargeStatus) throws AppException {
        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("bookId", bookId);
        params3.put("chapterIds", chapters);
        params3.put("defbook", defbook);
        params3.put("vtv", "9");
        String dateTime = "1970-01-01 00:00:00";
        AkVisenHelper helper = new AkVisenHelper(context);
        try {
            dateTime = helper.confGetLastModify();
        } catch (Exception e) {
        }
        params3.put("lastModify", dateTime);
        params3.put("czip", "0");
        // rechargeStatus is sent under its own name here. fetchChapters sends the same value as
        // "chapterStatus".
        params3.put("rechargeStatus", rechargeStatus);
        params.put("pub", params2);
        params.put("pri", params3);
        String response = requestText("171", params, true, true);

        helper.markconfSetInfo(response);

        // Same steps after the request as in fetchChapters: markconfSetInfo, then
        // checkElseDown(10).
        helper.checkElseDown(10);

        return response;
    }


    public String fetchCatalogs(ArrayList<CatelogInfo> list) throws AppException {

        HashMap params2 = getCommonParams("");
        ArrayList obs = new ArrayList();

        for (CatelogInfo bean : list
                ) {
            String bookId = bean.bookid;
            String cataId = bean.catelogid;

            // Only entries with both a book id and a catalog id are sent. Each becomes a {bookId,
            // cId} map.
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(cataId)) {
                HashMap ob = new HashMap();
                ob.put("bookId", bookId);
                ob.put("cId", cataId);
                obs.add(ob);
            }
        }
        // An empty list, or one where every entry was filtered out, returns "" with no request.
        if (obs.isEmpty()) return "";
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", obs);
        String response = requestText("138", params, true, true);
        return response;
    }

    public String uploadSysLogs(List logs) throws AppException {
        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        JSONArray logArray = new JSONArray();
        Iterator i = logs.iterator();

        while (i.hasNext()) {
            // Each element must be a SysLogBean, or the cast throws. Its values are copied key by
            // key into a JSONObject.
            SysLogBean bean = (SysLogBean) i.next();
            JSONObject pa = new JSONObject();
            Set cv = bean.beanToValues().valueSet();
            Iterator iterator = cv.iterator();

            while (iterator.hasNext()) {
                Map.Entry se = (Map.Entry) iterator.next();

                try {
                    // A key that JSONObject rejects is logged and skipped, and the other keys of
                    // that log entry are still sent.
                    pa.put((String) se.getKey(), se.getValue());
                } catch (JSONException ex) {
                    LogUtil.logError(ex);
                }
            }

            logArray.put(pa);
        }

        params.put("pub", params2);
        params.put("pri", logArray);

        // Unlike uploadLogs, an empty list is still sent here, as an empty array.
        String response = requestText("130", params, true, true);
        return response;
    }

    public String login(Map map) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        HashMap params = new HashMap();
        // Missing "cookies" or "password" entries become null values in the request.
        String coo = (String) map.get("cookies");
        String pass = (String) map.get("password");

        params3.put("cookies", coo);
        params3.put("password", pass);


        UtilSim utilSim = new UtilSim(context);

        // The IMSI and IMEI come from UtilSim here. Other calls read them through ChannelUtil.
        String imsi = utilSim.getIMSI();
        String imei = utilSim.getImei();

        params3.put("simCardNum", imsi);
        params3.put("imei", imei);


        params.put("pub", params2);
        params.put("pri", params3);

        // Uses the three-argument requestText, so no Accept-Encoding: gzip header is sent. The
        // stored cookie is still sent, and response headers are still read.
        String response = requestText("128", params, true);
        return response;
    }


    /**
     * Returns one map held by this client and refilled on every call, so every request shares the
     * same instance. Keys a caller adds or overwrites stay in it until this method writes that key
     * again.
     */
    public HashMap getCommonParams(String activityNameSign) {
        String apiVerson = AppInfo.getVersionName(context);

        String uin = SharedPrefs.getInstance(context).getUserId();
        if (commonParams == null) {
            commonParams = new HashMap();
        }
        commonParams.put("apiVersion", apiVerson);
        // clientHash depends only on the version name, so it changes only when the app version
        // changes.
        commonParams.put("clientHash", HashUtil.hash(DigestUtil.digest(apiVerson + "123456")));
        commonParams.put("userId", uin);
        commonParams.put("channelCode", ChannelUtil.getChannelCode(context));
        commonParams.put("appCode", ChannelUtil.getAppCode());
        commonParams.put("model", ChannelUtil.getModel());
        commonParams.put("imsi", ChannelUtil.getImsi(context));
        commonParams.put("imei", ChannelUtil.getImei(context));
        commonParams.put("screen", ChannelUtil.getScreenWidth(context) + "x" + ChannelUtil.getScreenHeight(context));
        commonParams.put("os", ChannelUtil.getOs());
        commonParams.put("pname", ChannelUtil.getPackageName(context));
        commonParams.put("apn", NetworkUtil.getNetworkType(context));

        SvnInfo svnInfo = SvnInfo.getInstance(context);
        // When no revision is available, an earlier clientAgent value stays in the reused map.
        // reportUserStatus also puts a value under this key, but only in its own copy.
        if (svnInfo != null && !TextUtils.isEmpty(svnInfo.getRevision())) {
            commonParams.put("clientAgent", "svnVer_" + svnInfo.getRevision());
        }

        return commonParams;
    }

    public String fetchGeneralInfo() throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        params.put("pub", params2);
        // "pri" is an empty string here, not an empty map.
        params.put("pri", "");
        String response = requestText("159", params, true, true);
        return response;
    }

    public String fetchChapterInfo(String bookId, String chapterId) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        params3.put("bookId", bookId);
        params3.put("chapterId", chapterId);
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "155", with bookId and chapterId.
        String response = requestText("155", params, true, true);
        return response;
    }

    public String fetchPageByType(String page, String pageSize, String typeId) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("page", page);
        params3.put("pageSize", pageSize);
        params3.put("typeId", typeId);
        params.put("pub", params2);
        params.put("pri", params3);
        // Paging uses "page" and "pageSize" here, while the list calls above use "index" and
        // "totalNum".
        String response = requestText("163", params, true, true);
        return response;
    }

    public String fetchStartupConfig() throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        String dateTime = "1970-01-01 00:00:00";
        AkVisenHelper helper = new AkVisenHelper(context);
        try {
            dateTime = helper.confGetLastModify();
        } catch (Exception e) {
        }
        params3.put("lastModify", dateTime);
        params3.put("czip", "0");
        params3.put("vtv", "9");
        // rCode is the numeric version code turned into a string, next to the same lastModify,
        // czip and vtv fields used by fetchSettings.
        params3.put("rCode", String.valueOf(AppInfo.getVersionCode(context)));
        params3.put("channelCode", ChannelUtil.getChannelCode(context));
        params.put("pub", params2);
        params.put("pri", params3);

        // Call code "102". The response goes to markconfSetInfo, even when it is empty.
        String response = requestText("102", params, true, true);
        helper.markconfSetInfo(response);
        return response;
    }

    /**
     * 公共参数中的版本信息以固定值覆盖后上报
     */
    public String reportUserStatus(String userId) throws AppException {

        // getCommonParams returns the shared instance, so it is copied before the overrides below.
        // Without the copy, these values would leak into every later request.
        HashMap params2 = new HashMap(getCommonParams(""));
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        // These puts change a copy, so the shared common map and later requests keep their values.
        params2.put("apiVersion", "10011");
        params2.put("clientHash", "10011");
        params2.put("clientAgent", "10011");
        params2.put("userId", userId);
        // status "0" exists only in this request's copy.
        params2.put("status", "0");
        params.put("pub", params2);
        params.put("pri", params3);
        String response = requestText("127", params, true, true);
        return response;
    }

    public String submitIntroduction(String type, String introduction) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        HashMap params = new HashMap();
        params3.put("type", type);
        params3.put("introduction", introduction);
        params3.put("imei", ChannelUtil.getImei(context));
        params.put("pub", params2);
        params.put("pri", params3);
        String response = requestText("148", params, true, true);
        return response;
    }

    public String searchByKeyword(String keyword, String index, String totalNum) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("keyword", keyword);
        params3.put("index", index);
        params3.put("totalNum", totalNum);
        params.put("pub", params2);
        params.put("pri", params3);
        String response = requestText("168", params, true, true);
        return response;
    }

    /**
     * 书城默认推荐列表
     *
     * @return
     * @throws AppException
     */
    public String fetchDefaultList() throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        // Fixed arguments on call code "161": an empty listValue, index "0" and totalNum "9".
        params3.put("listType", "40");
        params3.put("listValue", "");
        params3.put("index", "0");
        params3.put("totalNum", "9");
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);

        String response = requestText("161", params, true, true);

        return response;
    }

    public String searchKeyword(String keyword) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("keyword", keyword);
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "166", with only a keyword and no paging.
        String response = requestText("166", params, true, true);
        return response;
    }

    /**
     * 章节内容以gzip压缩上传，压缩失败时上传原文
     */
    public String uploadChapterInfo(String bookId, String chapterId, String chapterInfo) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        try {
            // chapterFormat is set only when gzip returns without throwing. gzip itself turns an
            // IOException into null, which is then sent as the chapter text.
            params3.put("chapterInfo", gzip(chapterInfo));
            params3.put("chapterFormat", "gzip");
        } catch (Exception e) {
            params3.put("chapterInfo", chapterInfo);
        }
        params3.put("bookId", bookId);
        params3.put("chapterId", chapterId);
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "120". bookId and chapterId are added whichever branch above ran.
        String response = requestText("120", params, true, true);
        return response;
    }

    public String fetchCachedList() throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // The response is cached under "144" unless it is empty.
        String response = requestText("144", params, true, true);
        HttpCacheInfo httpCache = new HttpCacheInfo();
        httpCache.url = "144";
        httpCache.response = response;
        httpCache.gmt_create = System.currentTimeMillis() + "";
        if (!TextUtils.isEmpty(response)) {
            BookDbUtils.saveHttpCache(context, httpCache);
        }
        return response;
    }

    public String fetchItemsByIds(String ids) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        params3.put("idStrs", ids);
        // This call uses the key "v". Most other calls use "vtv".
        params3.put("v", "9");
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        String response = requestText("114", params, true, true);
        return response;
    }

    public String fetchChapterByCid(String bookId, String chapterId, String cid) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        HashMap params = new HashMap();
        params3.put("bookId", bookId);
        params3.put("chapterId", chapterId);
        params3.put("cid", cid);
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "154", with the extra cid field.
        String response = requestText("154", params, true, true);
        return response;
    }

    public String fetchBanners() throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "105", with an empty "pri".
        String response = requestText("105", params, true, true);
        return response;
    }

    public String fetchBookInfo(String bookId) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        params3.put("bookId", bookId);
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "117". fetchBookDetail and fetchBookIntro also send only a bookId, under other
        // codes.
        String response = requestText("117", params, true, true);
        return response;
    }

    public String fetchNidList(String nid, String index, String totalNum) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        params3.put("nid", nid);
        params3.put("index", index);
        params3.put("totalNum", totalNum);
        HashMap params = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);

        // Call code "162", paged with index and totalNum.
        String response = requestText("162", params, true, true);

        return response;

    }


    /**
     * 获取推荐字版接口
     *
     * @throws AppException
     */
    public String fetchRecommend() throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap<>();
        HashMap params = new HashMap<>();
        params.put("pub", params2);
        params.put("pri", params3);

        // Call code "125", with an empty "pri".
        String response = requestText("125", params, true, true);
        return response;
    }


    /**
     * Posts to the caller's url instead of the configured server URL, and still sends that server
     * URL as sourceIp. Like requestText, it returns "" when there is no body and writes one
     * summary line to the request log.
     */
    public String fetchIpInfo(String url) throws AppException {
        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("sourceIp", DeviceUtil.getServerUrl());

        params.put("pub", params2);
        params.put("pri", params3);

        long t = System.currentTimeMillis();
        // Uses doRequest, so no Accept-Encoding header is sent. With the flag set to true, the
        // stored cookie is sent, and this call can update the time offset and the cookie.
        byte[] data = doRequest(url, "137", params, true);
        String rsp = "";
        try {
            rsp = new String(data);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        int len = (data == null) ? 0 : data.length;
        writeLog("c137,t=" + (System.currentTimeMillis() - t) + "ms,res=(" + len + ")");
        return rsp;
    }


    /**
     * 排行榜接口
     *
     * @return
     * @throws AppException
     */
    public String fetchRanking() throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params3 = new HashMap();
        HashMap params = new HashMap<>();
        params.put("pub", params2);
        params.put("pri", params3);

        // Call code "131", with an empty "pri".
        String response = requestText("131", params, true, true);
        return response;
    }


    /***
     * 图书详情
     *
     * @param bookId
     * @throws AppException
     */
    public String fetchBookDetail(String bookId) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();

        params3.put("bookId", bookId);
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "129".
        String response = requestText("129", params, true, true);
        return response;
    }

    /***
     * 标签分类列表
     *
     * @throws AppException
     */
    public String fetchCachedCategories() throws AppException {
        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params.put("pub", params2);
        params.put("pri", params3);
        // The response is cached under "164" unless it is empty.
        String response = requestText("164", params, true, true);
        HttpCacheInfo httpCache = new HttpCacheInfo();
        httpCache.url = "164";
        httpCache.response = response;
        httpCache.gmt_create = System.currentTimeMillis() + "";
        if (!TextUtils.isEmpty(response)) {
            BookDbUtils.saveHttpCache(context, httpCache);
        }
        return response;
    }


    /**
     * 获取文本目录列表接口
     *
     * @param bookId
     * @throws AppException
     */
    public String fetchBookChapters(String bookId) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();
        params3.put("bookId", bookId);
        params.put("pub", params2);
        params.put("pri", params3);
        // Call code "124", with a single bookId.
        String response = requestText("124", params, true, true);
        return response;
    }

    /***
     * 单本书籍简介接口
     *
     * @param bookId
     * @throws AppException
     */
    public String fetchBookIntro(String bookId) throws AppException {


        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();

        params3.put("bookId", bookId);


        params.put("pub", params2);
        params.put("pri", params3);

        // Call code "156".
        String response = requestText("156", params, true, true);
        return response;
    }


    /**
     * cid 获取图书渠道接口
     *
     * @throws AppException
     */
    public String fetchCidInfo(String cid) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();
        HashMap params3 = new HashMap();


        params3.put("cid", cid);

        // The IMSI and IMEI are sent in "pri" as well, although "pub" already carries the same
        // ChannelUtil values.
        params3.put("imsi", ChannelUtil.getImsi(context));
        params3.put("imei", ChannelUtil.getImei(context));

        params.put("pub", params2);
        params.put("pri", params3);

        String response = requestText("136", params, true, true);

        return response;
    }

    /**
     * 批量获取书籍
     *
     * @throws AppException
     */
    public String fetchBooksByIds(String bookIds) throws AppException {

        HashMap params2 = getCommonParams("");
        HashMap params = new HashMap();

        HashMap params3 = new HashMap();

        // The ids go as one string under "idStrs", the same key fetchItemsByIds uses, with call
        // code "170".
        params3.put("idStrs", bookIds);

        params.put("pub", params2);
        params.put("pri", params3);
        String response = requestText("170", params, true, true);


        return response;
    }

}
