/*
 * Performs one blocking HTTP request that sends name=value pairs as a URL-encoded UTF-8 body and
 * reads the whole reply as UTF-8 text. Connect errors, timeouts and error statuses, for which
 * getInputStream throws, all end in the catch.
 */
package com.oblerex.catmoney;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class PostClass {

    // Sends the pairs form-encoded and returns the response's body; an empty string on failure
    public String httpPost(String url, String method, List<NameValuePair> params, int timeout) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // The & goes only between pairs, so two pairs give a=1&b=2 and an empty list sends
                // an empty body.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // The same number of milliseconds bounds the connect and, separately, each read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at the end of the body, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
