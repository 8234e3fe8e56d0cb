/*
 * Stand-in for the com.iss framework (no registry serves it): posts form fields with headers
 * over HttpURLConnection and returns the answer's body and headers.
 */
package com.iss.net;

import com.iss.net.http.AppException;
import com.iss.net.http.FormParam;
import com.iss.net.http.HeaderParam;
import com.iss.net.http.HttpResult;
import com.iss.net.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpEngine {

    public RequestParams newParams() {
        return new RequestParams();
    }

    public HttpResult execute(String url, RequestParams params) throws AppException {
        try {
            StringBuilder form = new StringBuilder();
            for (FormParam p : params.forms) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (HeaderParam h : params.headers) {
                conn.setRequestProperty(h.name, h.value);
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) {
                body.write(buf, 0, n);
            }
            in.close();

            Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
            conn.disconnect();
            return new HttpResult(body.toByteArray(), headers);
        } catch (IOException e) {
            throw new AppException("request to " + url + " failed: " + e, e);
        }
    }
}
