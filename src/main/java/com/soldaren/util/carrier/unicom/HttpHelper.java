/*
 * Sends signed requests to the unicom endpoint in ApiConfig.cuUrl and returns the response body as
 * UTF-8 text, or null on any failure. Each public method appends appkey and a timestamp to the
 * caller's list, then calls sign, which sorts that list in place and hashes it with
 * ApiConfig.secretKey. The digest and the sorted parameters then go into the request. httpGet and
 * httpPostWithBody pack them into one param query value after cmd and mode. httpPost puts them
 * directly after cmd and also sends the parameters as a form body. All three read the
 * response the same way.
 */
package com.soldaren.util.carrier.unicom;

import android.annotation.SuppressLint;

import com.soldaren.util.AppUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.Md5Util;

import app.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpHelper {
    private static final String TAG = "HttpUtils";

    // 参数排序后按 名称+编码后的值 拼接，附加密钥后取MD5作为签名
    private static String sign(List<NameValuePair> params) {
        // Sorting by toString orders BasicNameValuePair entries by their name=value text, so the
        // digest does not depend on insertion order. The sort changes the caller's list itself,
        // which is why the loops that run after sign emit parameters in the order they were
        // signed. Example: [timestamp=20, appkey=k] becomes [appkey=k, timestamp=20], and the
        // hashed text is appkeyktimestamp20 followed by the secret key.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair o1, NameValuePair o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
        StringBuilder result = new StringBuilder();
        for (NameValuePair pair : params) {
            try {
                // Names go in raw and only values are URL-encoded. A pair whose encoding fails is
                // left out of the hash. A null value makes URLEncoder.encode throw
                // NullPointerException, which is not caught here.
                result.append(pair.getName()).append(URLEncoder.encode(pair.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The key is read at call time, so a runtime change to ApiConfig.secretKey takes effect on
        // the next request.
        result.append(ApiConfig.secretKey);
        return Md5Util.md5(result.toString());
    }

    /**
     * Returns the UTF-8 body of a 200 response, or null in four cases: params is null, the status
     * is not 200, the entity or its stream is missing, or execution throws. The caller's list
     * gains appkey and timestamp and is left sorted, so reusing the same list sends those keys
     * twice.
     */
    @SuppressLint("SimpleDateFormat")
    public static String httpGet(List<NameValuePair> params, String methodName) {
        Logger.info(TAG, "httpGetTool:methodName:" + methodName);
        if (params == null) {
            return null;
        }
        // Both fields are added before sign runs so the digest covers them; adding them afterwards
        // would leave them unsigned.
        params.add(new BasicNameValuePair("appkey", ApiConfig.appKey));
        String timestamp = AppUtils.getTimestamp();
        params.add(new BasicNameValuePair("timestamp", timestamp));
        for (NameValuePair p : params) {
            Logger.debug(TAG, "name:" + p.getName() + " , value:" + p.getValue());
        }
        HttpClient client = new DefaultHttpClient();
        StringBuilder url = new StringBuilder();
        // cuUrl already ends with a question mark, so cmd starts the query, and mode=get is a
        // fixed flag beside it.
        url.append(ApiConfig.cuUrl + "cmd=" + StringUtils.urlEncodeSafe(methodName) + "&mode=get");

        StringBuilder str = new StringBuilder();
        // sign must run before the loop below because it sorts params; that keeps the digest and
        // the listed parameters in one order.
        str.append("digest=").append(sign(params));
        // With sorted params appkey=k and timestamp=20, this builds
        // digest=<hash>&appkey=k&timestamp=20. Each value is URL-encoded, and a pair whose
        // encoding fails is skipped silently.
        for (int i = 0; i < params.size(); i++) {
            try {
                str.append("&").append(params.get(i).getName()).append("=")
                        .append(URLEncoder.encode(params.get(i).getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        if (str.toString().endsWith("&")) {
            str.deleteCharAt(str.lastIndexOf("&"));
        }
        // The whole digest-plus-parameters string becomes the single param value after passing
        // through StringUtils.urlEncodeSafe.
        url.append("&param=" + StringUtils.urlEncodeSafe(str.toString()));


        HttpGet httpGet = new HttpGet(url.toString());
        Logger.debug(TAG, "url=" + url + "");
        HttpResponse httpResponse;
        try {
            // A new client is created per call. execute blocks for the network round trip, which
            // Android rejects on the main thread, so call this from a worker thread.
            httpResponse = client.execute(httpGet);
            Logger.debug(TAG, "method:" + methodName + ", status code:" + httpResponse.getStatusLine().getStatusCode());
            // Only 200 counts as success; any other status, including other 2xx codes, falls
            // through to the null return.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    InputStream is = entity.getContent();
                    if (is != null) {
                        int BUFFER = 2048;
                        byte[] data = new byte[BUFFER];
                        int count = -1;
                        BufferedInputStream bis = new BufferedInputStream(is);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Copies the stream in 2048-byte chunks until read reports end of stream.
                        while ((count = bis.read(data)) > 0) {
                            baos.write(data, 0, count);
                        }
                        bis.close();
                        is.close();
                        Logger.debug(TAG, "httpGet, method:" + methodName + ", content = "
                                + baos.toString() + "");
                        byte[] baosByte = baos.toByteArray();
                        if (baosByte != null) {
                            // The returned text is decoded as UTF-8, while the debug log above
                            // uses the platform default charset.
                            return baos.toString("utf-8");
                        } else {
                            return "OK";
                        }
                    } else {
                        Logger.error(TAG, "http inputstream is null");
                    }
                } else {
                    Logger.error(TAG, "entity is null");
                }
            } else {
                Logger.error(TAG, "status is not 200");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.error("http", "httpGet: ClientProtocolException catched!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("http", "httpGet: IOException catched!");
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Every failure path, whether a bad status, a missing entity or stream, or a caught
        // exception, ends here; the null return does not tell them apart.
        Logger.error("http", "method:" + methodName + ", return null");
        return null;
    }

    /**
     * Signs like httpGet, but appends methodName to cuUrl as cmd and writes the digest and
     * encoded parameters onto the URL. It then also sends the same sorted parameters as a UTF-8
     * form body. Returns the body of a 200 response or null, and logs nothing when the status,
     * entity or stream checks fail.
     */
    @SuppressLint("SimpleDateFormat")
    public static String httpPost(List<NameValuePair> params, String methodName) {
        Logger.debug(TAG, "httpPostTool:" + methodName + "");
        if (params == null) {
            return null;
        }
        params.add(new BasicNameValuePair("appkey", ApiConfig.appKey));
        String timestamp = AppUtils.getTimestamp();
        params.add(new BasicNameValuePair("timestamp", timestamp));
        StringBuilder url = new StringBuilder();
        url.append(ApiConfig.cuUrl + "cmd=" + StringUtils.urlEncodeSafe(methodName));
        url.append("&");
        url.append("digest=").append(sign(params));

        for (int i = 0; i < params.size(); i++) {
            try {
                url.append("&").append(params.get(i).getName()).append("=")
                        .append(URLEncoder.encode(params.get(i).getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (url.toString().endsWith("&")) {
            url.deleteCharAt(url.lastIndexOf("&"));
        }
        HttpPost httpPost = new HttpPost(url.toString());
        Logger.debug(TAG, "url=" + url + "");
        try {
            // The form body repeats the parameters already on the URL, including appkey and
            // timestamp but not digest. If building the entity fails, the request is still sent
            // without a body.
            UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(params, "UTF-8");
            httpPost.setEntity(uefe);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        HttpClient client = new DefaultHttpClient();

        HttpResponse httpResponse;
        try {
            httpResponse = client.execute(httpPost);
            Logger.debug(TAG, "status code:" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    InputStream is = entity.getContent();
                    if (is != null) {
                        int BUFFER = 2048;
                        byte[] data = new byte[BUFFER];
                        int count = -1;
                        BufferedInputStream bis = new BufferedInputStream(is);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((count = bis.read(data)) > 0) {
                            baos.write(data, 0, count);
                        }
                        bis.close();
                        is.close();
                        Logger.debug(TAG, "httpPost: content = " + baos.toString() + "");
                        byte[] baosByte = baos.toByteArray();
                        if (baosByte != null) {
                            return baos.toString("utf-8");
                        } else {
                            return "OK";
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.error("http", "httpPost: ClientProtocolException catched!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("http", "httpPost: IOException catched!");
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Builds the URL like httpGet with mode=post, then picks the body by methodName: the setTone
     * command sends the caller's raw body string, and every other command sends params as a form.
     */
    @SuppressLint("SimpleDateFormat")
    public static String httpPostWithBody(List<NameValuePair> params, String body, String methodName) {
        Logger.info(TAG, "httpPostTool:" + methodName);
        if (params == null) {
            return null;
        }
        params.add(new BasicNameValuePair("appkey", ApiConfig.appKey));
        String timestamp = AppUtils.getTimestamp();
        params.add(new BasicNameValuePair("timestamp", timestamp));

        for (NameValuePair p : params) {
            Logger.debug(TAG, "name:" + p.getName() + " , value:" + p.getValue());
        }
        StringBuilder url = new StringBuilder();
        url.append(ApiConfig.cuUrl + "cmd=" + StringUtils.urlEncodeSafe(methodName) + "&mode=post");

        StringBuilder str = new StringBuilder();
        str.append("digest=").append(sign(params));
        for (int i = 0; i < params.size(); i++) {
            try {
                str.append("&").append(params.get(i).getName()).append("=")
                        .append(URLEncoder.encode(params.get(i).getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        if (str.toString().endsWith("&")) {
            str.deleteCharAt(str.lastIndexOf("&"));
        }
        url.append("&param=" + StringUtils.urlEncodeSafe(str.toString()));

        HttpPost httpPost = new HttpPost(url.toString());
        Logger.debug(TAG, "url=" + url + "");
        // Exact string match. The body is sent as given under a form-urlencoded content type, with
        // no encoding applied here.
        if (methodName.equals("/v1/ringSetting/setTone")) {
            httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
            StringEntity s = null;
            try {
                s = new StringEntity(body, HTTP.UTF_8);
                httpPost.setEntity(s);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            // For all other commands body is unused, and the signed params, without digest, form
            // the request body.
            try {
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(params, "UTF-8");
                httpPost.setEntity(uefe);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        HttpClient client = new DefaultHttpClient();
        HttpResponse httpResponse;
        try {
            httpResponse = client.execute(httpPost);
            Logger.debug(TAG, "status code:" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    InputStream is = entity.getContent();
                    if (is != null) {
                        int BUFFER = 2048;
                        byte[] data = new byte[BUFFER];
                        int count = -1;
                        BufferedInputStream bis = new BufferedInputStream(is);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((count = bis.read(data)) > 0) {
                            baos.write(data, 0, count);
                        }
                        bis.close();
                        is.close();
                        Logger.debug(TAG, "httpPost: content = " + baos.toString() + "");
                        byte[] baosByte = baos.toByteArray();
                        if (baosByte != null) {
                            return baos.toString("utf-8");
                        } else {
                            return "OK";
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.error("http", "httpPost: ClientProtocolException catched!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("http", "httpPost: IOException catched!");
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }
}
