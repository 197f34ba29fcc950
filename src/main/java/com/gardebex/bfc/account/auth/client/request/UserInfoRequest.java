/*
 * Builds the user-info request, which carries an access token and a request URI beside the shared
 * client keys; getType reports kind 5.
 */
package com.gardebex.bfc.account.auth.client.request;

import android.content.Context;

import com.gardebex.bfc.account.auth.client.Utils;

import java.util.Map;

public final class UserInfoRequest extends AbstractRequest {

    private String accessToken;
    private String requestUri;

    private UserInfoRequest(Context context, Builder builder) {
        super(context, builder);

        accessToken = builder.accessToken;
        requestUri = builder.requestUri;
    }

    @Override
    Map<String, String> getParams(Context context, Map<String, String> m) {
        // Both values replace any same-named entries from the builder's set calls.
        m.put("accessToken", accessToken);
        m.put("requestUri", requestUri);
        return m;
    }

    @Override
    public int getType() {
        return 5;
    }

    public static class Builder extends AbstractRequest.Builder<Builder> {

        private String accessToken;
        /**
         * Neither field has a default, so both setters must be called before build.
         */
        private String requestUri;

        /**
         * Required。
         *
         * @param accessToken
         * @return
         * @see Builder#setRequestUri(String)
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Required。
         * 获取用户信息的接口_request_uri。
         *
         * @param requestUri
         * @return
         */
        public Builder setRequestUri(String requestUri) {
            this.requestUri = requestUri;
            return this;
        }

        public UserInfoRequest build(Context context) {
            // The base client fields are checked first, then the context, accessToken and
            // requestUri.
            checkNotNull();

            Utils.checkNotNull(context, "context == null");
            Utils.checkNotNull(accessToken, "accessToken");
            Utils.checkNotNull(requestUri, "requestUri");

            return new UserInfoRequest(context.getApplicationContext(), this);
        }
    }
}
