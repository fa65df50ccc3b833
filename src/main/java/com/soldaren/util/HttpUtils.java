/*
 * Sends HTTP GET and POST requests and returns the response as bytes, a success flag or a string.
 * Most methods share one lazily built OkHttp client from getHttpClient. httpPostWithTimeouts
 * instead creates an Apache HttpClient for each call and shuts it down afterwards. Every method
 * except httpPostForm and httpPostFormMap appends the os, ver and startid query parameters, taken
 * from static fields read once at class load. Non-success statuses and caught I/O exceptions are
 * logged and returned as null, false or an empty string, not thrown.
 */
package com.soldaren.util;

import android.text.TextUtils;

import app.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtils {
    private static final String PROTOCOL_HTTP = "http";
    /**
     * Read from PhoneUtils once, when the class initializes, and reused in every query suffix
     * below.
     */
    public static final String appVersion = PhoneUtils.getVersionName();
    public static final String startId = PhoneUtils.getStartId();
    /**
     * Built on first use by getHttpClient and shared by every OkHttp-based method, so they all use
     * one connection pool and one set of timeouts.
     */
    private static OkHttpClient httpClient;

    /**
     * The whole body holds the class lock, so the inner null check runs under the same lock and at
     * most one client is ever built. The first caller builds it with 20000 ms connect, read and
     * write timeouts, retry on connection failure, and no proxy. Later callers get that same
     * instance.
     */
    public static OkHttpClient getHttpClient() {
        synchronized (HttpUtils.class) {
            if (httpClient == null) {
                synchronized (HttpUtils.class) {
                    if (httpClient == null) {
                        httpClient = new OkHttpClient.Builder().connectTimeout(20000L, TimeUnit.MILLISECONDS).readTimeout(20000L, TimeUnit.MILLISECONDS).writeTimeout(20000L, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).proxy(Proxy.NO_PROXY).build();
                    }
                }
            }
            return httpClient;
        }
    }

    /**
     * Ignores its three arguments and returns true for every input.
     */
    public static boolean verify(String first, String second, int value) {
        return true;
    }

    /**
     * Passes 20000 ms for both timeouts. Returns the body bytes, or null on any failure.
     */
    public static byte[] httpGet(String url) {
        return httpGetWithTimeouts(url, 20000, 20000);
    }

    // The timeout arguments are not applied; the shared OkHttp client's timeouts are used.
    public static byte[] httpGetWithTimeouts(String url, int connectTimeout, int readTimeout) {
        OkHttpClient client = getHttpClient();
        // Declared outside the try so the finally block can close whichever streams were actually
        // opened.
        InputStream inputStream = null;
        BufferedInputStream bufferedStream = null;
        ByteArrayOutputStream outputStream = null;
        // Every request carries the platform, app version and start id as query parameters.
        url = url + "&" + "os" + "=" + "ar" + "&" + "ver" + "=" + appVersion + "&" + "startid" + "=" + startId;
        // Stays null on every failure path, so null is the caller's failure signal. It is also
        // returned when the body has no byte stream.
        byte[] result = null;

        try {
            Logger.debug(PROTOCOL_HTTP, "httpGet url = " + url);
            // If url() cannot parse the address it throws IllegalArgumentException, which is not
            // one of the exceptions caught here, so it reaches the caller.
            Request request = (new Request.Builder()).get().url(url).build();
            Response response = client.newCall(request).execute();
            boolean successful = response.isSuccessful();
            byte[] bytes;
            if (!successful) {
                Logger.debug(PROTOCOL_HTTP, "httpGet: Request failed, status code:" + response.code());
                // Closing the response on a failed status releases its connection back to the
                // shared client's pool.
                response.close();
                bytes = result;
                return bytes;
            }

            ResponseBody body = response.body();
            if (body == null) {
                Logger.debug(PROTOCOL_HTTP, "httpGet: Fail to get body");
                bytes = result;
                return bytes;
            }

            inputStream = body.byteStream();
            if (inputStream != null) {
                // Copies the body in 2048-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[2048];
                bufferedStream = new BufferedInputStream(inputStream);
                outputStream = new ByteArrayOutputStream();

                int read;
                while ((read = bufferedStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }

                // Logs the whole body, decoded with the platform default charset.
                Logger.debug(PROTOCOL_HTTP, "httpGet: content = " + outputStream.toString());
                if (outputStream.toByteArray() != null) {
                    bytes = outputStream.toByteArray();
                    return bytes;
                }

                bytes = "ok".getBytes();
                return bytes;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpGet: ClientProtocolException catched!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpGet: IOException catched!");
        } finally {
            // Closes the buffered wrapper first, then the raw body stream, then the in-memory
            // buffer. Each close has its own catch, so one failure does not skip the others.
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Passes 20000 ms for both timeouts. Returns the decoded body bytes, or null on failure.
     */
    public static byte[] httpGetGzip(String url) {
        return httpGetGzipWithTimeouts(url, 20000, 20000);
    }

    // The timeout arguments are not applied; the shared OkHttp client's timeouts are used.
    public static byte[] httpGetGzipWithTimeouts(String url, int connectTimeout, int readTimeout) {
        OkHttpClient client = getHttpClient();
        InputStream inputStream = null;
        InputStream decodedStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] result = null;
        url = url + "&" + "os" + "=" + "ar" + "&" + "ver" + "=" + appVersion + "&" + "startid" + "=" + startId;

        try {
            Logger.debug(PROTOCOL_HTTP, "httpGetGZIP url = " + url);
            // Because this request sets Accept-Encoding itself, OkHttp does not decompress the
            // response transparently. The method therefore checks Content-Encoding and
            // decompresses on its own.
            Request request = (new Request.Builder()).get().addHeader("Accept-Encoding", "gzip").url(url).build();
            Response response = client.newCall(request).execute();
            boolean successful = response.isSuccessful();
            if (!successful) {
                Logger.debug(PROTOCOL_HTTP, "httpGet: Request failed, status code:" + response.code());
                response.close();
                return result;
            }

            String contentEncoding = response.header("Content-Encoding");
            boolean gzipped = false;
            // The comparison ignores case, so "GZIP" also counts. If the header is missing or has
            // any other value, the body is read as is.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                gzipped = true;
            }

            ResponseBody body = response.body();
            if (body == null) {
                Logger.debug(PROTOCOL_HTTP, "httpGet: Fail to get body");
                return result;
            }

            inputStream = body.byteStream();
            if (inputStream != null) {
                byte[] buffer = new byte[2048];
                if (gzipped) {
                    // The GZIPInputStream constructor reads the gzip header right away. A body
                    // labelled gzip that is not valid gzip throws an IOException here, which the
                    // IOException branch handles.
                    decodedStream = new GZIPInputStream(inputStream);
                } else {
                    decodedStream = new BufferedInputStream(inputStream);
                }

                outputStream = new ByteArrayOutputStream();

                int read;
                while ((read = decodedStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }

                if (outputStream.toByteArray() != null) {
                    result = outputStream.toByteArray();
                    return result;
                }

                result = "ok".getBytes();
                return result;
            }
        } catch (ClientProtocolException e) {
            // Unlike httpGet, this method also passes the exception to Logger.report.
            Logger.report(e);
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpGetGZIP: ClientProtocolException catched!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.report(e);
            Logger.error(PROTOCOL_HTTP, "httpGetGZIP: IOException catched!");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpGetGZIP: IllegalArgumentException catched!");
        } finally {
            if (decodedStream != null) {
                try {
                    decodedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    public static boolean httpPost(String url, String content) {
        return httpPostWithTimeouts(url, content, 20000, 20000);
    }

    /**
     * Unlike the OkHttp methods, this one applies its timeout arguments, through the Apache
     * client's connection and socket parameters. The content is sent as a UTF-8 string entity.
     * Only status 200 returns true; any other code, such as 201 or 204, returns false.
     */
    public static boolean httpPostWithTimeouts(String url, String content, int connectTimeout, int soTimeout) {
        url = url + "&" + "os" + "=" + "ar" + "&" + "ver" + "=" + appVersion + "&" + "startid" + "=" + startId;
        boolean result = false;
        HttpClient client = new DefaultHttpClient();

        try {
            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, soTimeout);
            HttpPost post = new HttpPost(url);
            StringEntity entity = new StringEntity(content, "UTF-8");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                Logger.error(PROTOCOL_HTTP, "httpPost: Request failed, status code:" + statusCode);
                return result;
            }

            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                // EntityUtils.toString reads the entity to its end. Its text is used only for
                // logging.
                Logger.debug(PROTOCOL_HTTP, "post response entity:" + EntityUtils.toString(responseEntity));
            } else {
                Logger.error(PROTOCOL_HTTP, "entity is null");
            }

            // A 200 response counts as success even when it has no entity.
            result = true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpPost: ClientProtocolException catched!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpPost: IOException catched!");
        } finally {
            // Shuts down this call's connection manager on every path, including the early return
            // on a non-200 status.
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    public static boolean httpPostMap(String url, Map<String, String> params) {
        // Passes 20000 ms for both timeouts. Returns true only when the response status is
        // successful.
        return httpPostMapWithTimeouts(url, params, 20000, 20000);
    }

    // The timeout arguments are not applied; the shared OkHttp client's timeouts are used.
    public static boolean httpPostMapWithTimeouts(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        OkHttpClient client = getHttpClient();
        boolean result = false;
        url = url + "&" + "os" + "=" + "ar" + "&" + "ver" + "=" + appVersion + "&" + "startid" + "=" + startId;

        try {
            StringBuilder builder = new StringBuilder();

            String key;
            // The loop's update clause appends "&" after each pair. Keys are written as is, and
            // values go through URLEncoder with UTF-8, which turns a space into "+". For example,
            // {a: "x y"} builds "a=x+y&". A null value becomes the text "null" through
            // String.valueOf.
            for(Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext(); builder.append("&")) {
                key = iterator.next();
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }

            key = builder.toString();
            String postBody = key;
            // Removes the trailing "&" left by the loop, so "a=x+y&" is sent as "a=x+y". An empty
            // map gives an empty string, which is posted as an empty body.
            if (!TextUtils.isEmpty(key)) {
                if (key.endsWith("&")) {
                    postBody = key.substring(0, key.lastIndexOf("&"));
                }
            }

            Logger.debug(PROTOCOL_HTTP, "httpPost: post body = " + postBody);
            Logger.debug(PROTOCOL_HTTP, "httpPost: url = " + url);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postBody);
            Request request = (new Request.Builder()).url(url).post(requestBody).build();
            Response response = client.newCall(request).execute();
            boolean successful = response.isSuccessful();
            if (!successful) {
                Logger.error(PROTOCOL_HTTP, "httpPost: Request failed, status code:" + response.code());
                // Closes the response on failure so its connection goes back to the pool.
                response.close();
                return result;
            }

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the whole body and closes it. The text is only logged.
                Logger.debug(PROTOCOL_HTTP, "post response entity:" + responseBody.string());
            } else {
                Logger.error(PROTOCOL_HTTP, "body is null");
            }

            // Any successful status counts as true, even when the body is null.
            result = true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpPost: ClientProtocolException catched!");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpPost: IOException catched!");
        }

        return result;
    }

    /**
     * Posts the given form string unchanged, as application/x-www-form-urlencoded, with no
     * os/ver/startid suffix. Returns the body text on a successful status, and null on a failed
     * status or on any exception, since Exception is caught.
     */
    public static String httpPostForm(String url, String form) {
        String result = null;
        OkHttpClient client = getHttpClient();

        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form);
            Request request = (new Request.Builder()).url(url).post(requestBody).build();
            Response response = client.newCall(request).execute();
            boolean successful = response.isSuccessful();
            if (!successful) {
                response.close();
                return result;
            }

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                result = responseBody.string();
            } else {
                Logger.error(PROTOCOL_HTTP, "body is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(PROTOCOL_HTTP, "httpPostForm: Exception catched! \n" + e.getMessage());
        }

        return result;
    }

    /**
     * Builds the form the same way as httpPostMapWithTimeouts, trailing "&" included and then
     * trimmed, but encodes values with StringUtils.urlEncodeSafe. It then hands the form to
     * httpPostForm, so the same null-on-failure rules apply.
     */
    public static String httpPostFormMap(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();

        String key;
        for(Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext(); builder.append("&")) {
            key = iterator.next();
            builder.append(key);
            builder.append("=");
            builder.append(StringUtils.urlEncodeSafe(String.valueOf(params.get(key))));
        }

        key = builder.toString();
        String form = key;
        if (!TextUtils.isEmpty(key)) {
            if (key.endsWith("&")) {
                form = key.substring(0, key.lastIndexOf("&"));
            }
        }

        return httpPostForm(url, form);
    }

    /**
     * Failures here return an empty string, not null, so callers cannot tell an error from an
     * empty response body. When encode is true, the serialized JSON is passed through
     * HttpRequestHelper.encryptParam before sending.
     */
    public static String httpPostJson(String url, JSONObject json, boolean encode) {
        url = url + "&" + "os" + "=" + "ar" + "&" + "ver" + "=" + appVersion + "&" + "startid" + "=" + startId;
        BufferedReader reader = null;

        try {
            OkHttpClient client = getHttpClient();
            String jsonString = json.toString();
            Logger.debug(PROTOCOL_HTTP, "httpPostJson: json str before encode = " + jsonString);
            if (encode) {
                // Both the plain and the transformed JSON text are written to the debug log.
                jsonString = HttpRequestHelper.encryptParam(jsonString);
                Logger.debug(PROTOCOL_HTTP, "httpPostJson: json str after encode = " + jsonString);
            }

            Logger.debug(PROTOCOL_HTTP, "httpPost: post joson body = " + jsonString);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);
            Logger.debug(PROTOCOL_HTTP, "httpPostJson url = " + url);
            Request request = (new Request.Builder()).url(url).header("Content-Type", "application/json").post(requestBody).build();
            Response response = client.newCall(request).execute();
            boolean successful = response.isSuccessful();
            if (!successful) {
                Logger.error(PROTOCOL_HTTP, "httpPost: Request failed, status code:" + response.code());
                // Closes the response before returning, so its connection is released.
                response.close();
                String failed = "";
                return failed;
            }

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                Logger.debug(PROTOCOL_HTTP, "post response body is null");
                String empty = "";
                return empty;
            }

            int responseCode = response.code();
            // The reader decodes the body with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
            StringBuffer buffer = new StringBuffer("");

            String line;
            // readLine drops line terminators, so lines are joined with no separator. For example,
            // a body of "a\nb" is returned as "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(new String(line.getBytes(), "utf-8"));
            }

            Logger.debug(PROTOCOL_HTTP, "response code:" + responseCode);
            Logger.debug(PROTOCOL_HTTP, "post response:" + buffer);
            String result = buffer.toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // The reader wraps the body's byte stream, so closing it also closes the
                    // response body.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return "";
    }
}
