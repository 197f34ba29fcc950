/*
 * Builds the token-refresh request: grantType and refreshToken join the shared client keys, and
 * getType reports kind 3.
 */
package com.gardebex.bfc.account.auth.client.request;

import android.content.Context;

import com.gardebex.bfc.account.auth.client.Utils;

import java.util.Map;

public final class RefreshTokenRequest extends AbstractRequest {

    private String grantType;
    private String refreshToken;

    private RefreshTokenRequest(Context context, Builder builder) {
        super(context, builder);

        grantType = builder.grantType;
        refreshToken = builder.refreshToken;
    }

    @Override
    Map<String, String> getParams(Context context, Map<String, String> m) {
        // These are written after the builder's set entries, so these two values win over
        // same-named keys.
        m.put("grantType", grantType);
        m.put("refreshToken", refreshToken);
        return m;
    }

    @Override
    public int getType() {
        return 3;
    }

    public static class Builder extends AbstractRequest.Builder<Builder> {

        /**
         * Preset so that only setRefreshToken is required; an explicit setGrantType(null) is
         * caught by the build check.
         */
        private String grantType = "refresh_token";
        private String refreshToken;

        /**
         * 固定值。
         * <br>grant_type = refresh_token。
         *
         * @param grantType
         * @return
         */
        public Builder setGrantType(String grantType) {
            this.grantType = grantType;
            return this;
        }

        /**
         * Required。
         * 通过刷新请求接口返回的 refresh_token。
         *
         * @param refreshToken
         * @return
         */
        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        /**
         * default grantType = "refresh_token".
         *
         * @param context
         * @return
         */
        public RefreshTokenRequest build(Context context) {
            // Checks run in order: the base client fields, then the context, grantType and
            // refreshToken.
            checkNotNull();

            Utils.checkNotNull(context, "context == null");
            Utils.checkNotNull(grantType, "grantType");
            Utils.checkNotNull(refreshToken, "refreshToken");

            // The request is built from the application context rather than the one passed in.
            return new RefreshTokenRequest(context.getApplicationContext(), this);
        }
    }
}
