/*
 * Builds the request that sends an access token alongside the shared client keys; getType reports
 * kind 4.
 */
package com.gardebex.bfc.account.auth.client.request;

import android.content.Context;

import com.gardebex.bfc.account.auth.client.Utils;

import java.util.Map;

public final class OpenIdRequest extends AbstractRequest {

    private String accessToken;

    private OpenIdRequest(Context context, Builder builder) {
        super(context, builder);

        accessToken = builder.accessToken;
    }

    @Override
    Map<String, String> getParams(Context context, Map<String, String> m) {
        // This overrides any builder set entry named accessToken.
        m.put("accessToken", accessToken);
        return m;
    }

    @Override
    public int getType() {
        return 4;
    }

    public static class Builder extends AbstractRequest.Builder<Builder> {

        private String accessToken;

        /**
         * Required。
         *
         * @param accessToken
         * @return
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public OpenIdRequest build(Context context) {
            // A missing client field is checked before the context or the token, and the token has
            // no default, so setAccessToken must be called before build.
            checkNotNull();

            Utils.checkNotNull(context, "context == null");
            Utils.checkNotNull(accessToken, "accessToken");

            return new OpenIdRequest(context.getApplicationContext(), this);
        }
    }
}
