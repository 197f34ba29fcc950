/*
 * Turns an authorization-client request into a JSON string. Each subclass builder collects the
 * client fields and any free-form set entries. The subclass constructor copies them. getParameter
 * then merges the subclass keys, followed by the shared client and app-version keys, into one map
 * that JSONObject renders. Each subclass supplies its extra keys through getParams and its numeric
 * kind through getType.
 */
package com.gardebex.bfc.account.auth.client.request;

import android.content.Context;
import android.text.TextUtils;

import com.gardebex.bfc.account.auth.client.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractRequest implements IRequest {

    private String clientKey;
    private String clientId;
    private String clientKeyArgument;

    private Map<String, String> params;

    AbstractRequest(Context context, Builder builder) {
        // The builder's map is copied, so set calls made on the builder after build do not change
        // this request.
        params = new HashMap<>(builder.params);

        clientKey = builder.clientKey;
        clientId = builder.clientId;
        clientKeyArgument = builder.clientKeyArgument;
    }

    @Override
    public final String getParameter(Context context, String authClientSettingsJSONObjectString) {
        Utils.checkNotNull(context, "context == null");

        // Subclass keys are written into this request's own stored map after the builder's set
        // entries. For example, a set("scope", ...) entry is replaced by the AuthorizeRequest
        // scope field.
        Map<String, String> map = getParams(context, params);

        // The fixed keys go in last and take precedence. For example, set("clientId", "x") ends up
        // holding the clientId field instead.
        map.put("packageName", context.getPackageName());
        map.put("clientKey", clientKey);
        map.put("clientId", clientId);
        map.put("clientKeyArgument", clientKeyArgument);
        map.put("versionName", Utils.getVersionName(context));
        map.put("versionCode", String.valueOf(Utils.getVersionCode(context)));

        // A null or empty settings string adds no key.
        if (!TextUtils.isEmpty(authClientSettingsJSONObjectString)) {
            map.put("authClientSettings", authClientSettingsJSONObjectString);
        }

        return new JSONObject(map).toString();
    }

    abstract Map<String, String> getParams(Context context, Map<String, String> m);

    /**
     * @hide
     */
    public static class Builder<T extends Builder<T>> {

        private String clientKey;
        private String clientId;
        private String clientKeyArgument;

        private Map<String, String> params;

        public Builder() {
            params = new HashMap<>();
        }

        /**
         * A null key is rejected here, while a null value is stored as given.
         */
        public T set(String key, String value) {
            Utils.checkNotNull(key, "key");

            params.put(key, value);
            return (T) this;
        }

        public T setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return (T) this;
        }

        public T setClientId(String clientId) {
            this.clientId = clientId;
            return (T) this;
        }

        public T setClientKeyArgument(String clientKeyArgument) {
            this.clientKeyArgument = clientKeyArgument;
            return (T) this;
        }

        /**
         * The subclass builders (all but Request) call this before their own checks, so a missing
         * client field is caught first.
         */
        void checkNotNull() {
            Utils.checkNotNull(clientKey, "clientKey");
            Utils.checkNotNull(clientId, "clientId");
            Utils.checkNotNull(clientKeyArgument, "clientKeyArgument");
        }
    }
}
