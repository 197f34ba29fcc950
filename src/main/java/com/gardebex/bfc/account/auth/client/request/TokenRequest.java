/*
 * Builds the request that exchanges an authorization code: grantType and code join the shared
 * client keys, and getType reports kind 2.
 */
package com.gardebex.bfc.account.auth.client.request;

import android.content.Context;

import com.gardebex.bfc.account.auth.client.Utils;

import java.util.Map;

public final class TokenRequest extends AbstractRequest {

    private String grantType;
    private String code;

    private TokenRequest(Context context, Builder builder) {
        super(context, builder);

        grantType = builder.grantType;
        code = builder.code;
    }

    @Override
    Map<String, String> getParams(Context context, Map<String, String> m) {
        // These are written after the builder's set entries, so they win over same-named keys.
        m.put("grantType", grantType);
        m.put("code", code);

        return m;
    }

    @Override
    public int getType() {
        return 2;
    }

    public static class Builder extends AbstractRequest.Builder<Builder> {

        /**
         * Preset so that callers normally set only the code; an explicit null grantType is caught
         * by the build check.
         */
        private String grantType = "authorization_code";
        private String code;

        /**
         * Required。
         * <br>grant_type = authorization_code。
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
         * 通过认证接口请求中返回的 code。
         *
         * @param code
         * @return
         */
        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        /**
         * default grantType = "authorization_code".
         *
         * @param context
         * @return
         */
        public TokenRequest build(Context context) {
            // The base client fields are checked first, then the context, grantType and code.
            checkNotNull();

            Utils.checkNotNull(context, "context == null");
            Utils.checkNotNull(grantType, "grantType");
            Utils.checkNotNull(code, "code");

            // The request is built from the application context rather than the one passed in.
            return new TokenRequest(context.getApplicationContext(), this);
        }
    }
}
