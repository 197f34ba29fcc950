/*
 * Builds the authorization request, whose JSON carries scope, state, display and responseType next
 * to the shared client keys; getType reports kind 1.
 */
package com.gardebex.bfc.account.auth.client.request;

import android.content.Context;

import com.gardebex.bfc.account.auth.client.Utils;

import java.util.Map;

public final class AuthorizeRequest extends AbstractRequest {

    private String scope;
    private String state;
    private String display;
    private String responseType;

    private AuthorizeRequest(Context context, Builder builder) {
        super(context, builder);

        scope = builder.scope;
        state = builder.state;
        display = builder.display;
        responseType = builder.responseType;
    }

    @Override
    Map<String, String> getParams(Context context, Map<String, String> m) {
        // These four keys overwrite any same-named entries added through set on the builder.
        m.put("scope", scope);
        m.put("state", state);
        m.put("display", display);
        m.put("responseType", responseType);

        return m;
    }

    @Override
    public int getType() {
        return 1;
    }

    public static class Builder extends AbstractRequest.Builder<Builder> {

        private String scope;
        private String state;
        /**
         * These defaults apply when the setters are not called. Display is not checked in build,
         * so setDisplay(null) still passes.
         */
        private String display = "mobile";
        private String responseType = "code";

        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setDisplay(String display) {
            this.display = display;
            return this;
        }

        public Builder setResponseType(String responseType) {
            this.responseType = responseType;
            return this;
        }

        /**
         * default responseType = "code"
         * <br>default display = "mobile"
         *
         * @param context
         * @return
         */
        public AuthorizeRequest build(Context context) {
            // The base client fields are checked before the context and the request fields. A
            // responseType set explicitly to null is caught here even though it has a default.
            checkNotNull();

            Utils.checkNotNull(context, "context == null");
            Utils.checkNotNull(responseType, "responseType");
            Utils.checkNotNull(scope, "scope");
            Utils.checkNotNull(state, "state");

            // The request is built from the application context rather than the caller's context.
            return new AuthorizeRequest(context.getApplicationContext(), this);
        }
    }
}
