/*
 * A generic request whose kind is chosen by the caller instead of being fixed per class. It adds
 * no keys of its own, so its JSON holds only the set entries and the shared fields.
 */
package com.gardebex.bfc.account.auth.client.request;

import android.content.Context;

import com.gardebex.bfc.account.auth.client.Utils;

import java.util.Map;

/**
 * @hide
 */
public final class Request extends AbstractRequest {

    private int type;

    private Request(Context context, Builder builder) {
        super(context, builder);

        type = builder.type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    Map<String, String> getParams(Context context, Map<String, String> m) {
        return m;
    }

    public static class Builder extends AbstractRequest.Builder<Builder> {

        /**
         * The default of -1 makes setType mandatory, since build rejects negatives; setType(0)
         * passes.
         */
        private int type = -1;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Unlike the other builders, this build skips the base client-field check.
         */
        public Request build(Context context) {
            Utils.checkNotNull(context, "context == null");

            if (type < 0) throw new IllegalArgumentException("type < 0");

            return new Request(context.getApplicationContext(), this);
        }
    }
}
