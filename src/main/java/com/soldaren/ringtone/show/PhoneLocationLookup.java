/*
 * Resolves a phone number to a "province city" string. It first checks a SharedPreferences cache
 * keyed by the number with spaces removed; on a miss it runs an HTTP GET on an AsyncTask and
 * caches the result. Answers go to the single listener set through setListener. A new network
 * lookup cancels the previous one, so at most one fetch is tracked at a time.
 */
package com.soldaren.ringtone.show;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PhoneLocationLookup {
    public interface LocationListener {
        void onLocationResolved(String location);
    }

    private final String prefName = "pref_name_phone_location";
    private SharedPreferences prefs;
    /**
     * Holds only the most recent network lookup; cancelFetch clears it.
     */
    private AsyncTask<String, Void, String> fetchTask;

    private LocationListener listener;

    /**
     * Keeps the wrapper for the current fetch reachable, since the task holds it only weakly.
     */
    private LocationListener fetchListener;


    public PhoneLocationLookup(Context context) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Per AsyncTask's contract, a cancelled task runs onCancelled instead of onPostExecute, so a
     * cancelled fetch never writes the cache or reaches the listener.
     */
    void cancelFetch() {
        if (fetchTask != null
                && !fetchTask.isCancelled()) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    public void lookup(String incomingNumber) {
        if (TextUtils.isEmpty(incomingNumber)) {
            return;
        }
        // Only spaces are removed: "130 0000 0000" gives the key "13000000000", while other
        // separators stay in the key.
        String[] numbers = incomingNumber.split(" ");
        final StringBuilder result = new StringBuilder();
        for (String number : numbers) {
            result.append(number);
        }

        final String key = result.toString();
        // Input made only of spaces yields an empty key and no lookup.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A stored empty value counts as a miss, the same as no entry.
        String value = prefs.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            // The older fetch is cancelled first, so a slower earlier response cannot overwrite
            // the newer one.
            cancelFetch();
            // The wrapper stores the result in the cache, then forwards it to whatever listener is
            // set when it runs.
            fetchListener = new LocationListener() {
                @Override
                public void onLocationResolved(String location) {
                    prefs.edit().putString(key, location).apply();
                    if (listener != null) {
                        listener.onLocationResolved(location);
                    }
                }
            };
            fetchTask = new LocationFetchTask(fetchListener);
            fetchTask.execute(key);
        } else {
            // Cache hits are delivered at once, on the calling thread.
            if (listener != null) {
                listener.onLocationResolved(value);
            }
        }
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the listener weakly so the task does not keep it alive.
     */
    private static class LocationFetchTask extends AsyncTask<String, Void, String> {
        private WeakReference<LocationListener> listenerRef;

        LocationFetchTask(LocationListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            ByteArrayOutputStream out = null;
            // Called with no argument, the task yields null.
            if (strings == null || strings.length <= 0) {
                return null;
            }

            String key = strings[0];

            try {
                // The key is URL-encoded and appended to the query.
                String uri = "https://api.example/mobilelocation/?mobile="
                        + URLEncoder.encode(key, "UTF-8");

                URL url = new URL(uri);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 5 seconds; a timeout lands in the catch and
                // yields null.
                urlConnection.setReadTimeout(5000);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("GET");

                // Any status other than 200 leaves the result null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = urlConnection.getInputStream();

                    byte[] buffer = new byte[2048];
                    int read;
                    out = new ByteArrayOutputStream();
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();

                    // ByteArrayOutputStream.toString() decodes with the platform default charset.
                    String response = out.toString();
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status 1 with both fields non-empty succeeds: province "A" and city
                        // "B" give "A B". A missing field makes getInt or getString throw
                        // JSONException, which is caught below.
                        int code = jsonObject.getInt("status");
                        if (code == 1) {
                            String province = jsonObject.getString("province");
                            String city = jsonObject.getString("city");
                            if (!TextUtils.isEmpty(province)
                                    && !TextUtils.isEmpty(city)) {
                                result = province + " " + city;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, whether network, I/O or JSON, ends with a null result.
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String location) {
            LocationListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLocationResolved(location);
            }
        }
    }
}
