/*
 * Gson model of a token response whose data object carries an access token string and an integer
 * expires_in. data is null when the key is missing, so callers must check it before reading the
 * token.
 */
package com.melnodex.duonewslib.bean;

import com.google.gson.annotations.SerializedName;

public class TokenBean extends BaseBean {


    @SerializedName("data")
    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    public static class TokenData {

        @SerializedName("access_token")
        private String accessToken;
        /**
         * Kept exactly as received, with no conversion; 0 when expires_in is absent.
         */
        @SerializedName("expires_in")
        private int expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public int getExpiresIn() {
            return expiresIn;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
        }
    }
}
