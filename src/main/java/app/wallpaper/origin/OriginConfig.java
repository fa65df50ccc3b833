/*
 * Immutable settings for the origin service, created through ConfigBuilder. They hold the Android
 * context, the OkHttpClient used for every request, and string identifiers that OriginApi adds to
 * each request URL. String fields default to empty, and pkg defaults to a preset package name, so
 * getters return null only if a setter was given null.
 */
package app.wallpaper.origin;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

public class OriginConfig {
    private Context context;
    private String vc = "";
    private String uid = "";
    private String pkg = "";
    private String prod = "";
    private String isrc = "";
    private OkHttpClient httpClient;

    public Context getContext() {
        return context;
    }

    public String getIsrc() {
        return isrc;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public String getPkg() {
        return pkg;
    }

    public String getProd() {
        return prod;
    }

    public String getUid() {
        return uid;
    }

    public String getVc() {
        return vc;
    }

    /**
     * OriginManager rejects any config that fails this check, so context, httpClient, uid and pkg
     * are required. vc, prod and isrc may stay empty.
     */
    public boolean isValid() {
        return context != null && httpClient != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(pkg);
    }

    /**
     * Setters return the builder for chaining. build copies the current values, so later builder
     * changes don't affect a config already built.
     */
    public static class ConfigBuilder {
        Context context;
        OkHttpClient httpClient;
        String vc = "";
        String uid = "";
        String pkg = "com.example.livewallpaper";
        String prod = "";
        String isrc = "";

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public OriginConfig build() {
            return new OriginConfig(this);
        }

        public ConfigBuilder setIsrc(String isrc) {
            this.isrc = isrc;
            return this;
        }

        public ConfigBuilder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public ConfigBuilder setPkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public ConfigBuilder setProd(String prod) {
            this.prod = prod;
            return this;
        }

        public ConfigBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public ConfigBuilder setVc(String vc) {
            this.vc = vc;
            return this;
        }
    }

    /**
     * A null builder leaves the field defaults, which fail isValid because context and httpClient
     * stay null.
     */
    private OriginConfig(ConfigBuilder builder) {
        if(builder != null) {
            this.context = builder.context;
            this.vc = builder.vc;
            this.uid = builder.uid;
            this.pkg = builder.pkg;
            this.prod = builder.prod;
            this.isrc = builder.isrc;
            this.httpClient = builder.httpClient;
        }
    }
}
