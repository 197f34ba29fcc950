// Stand-in for the GARDEBEX device account service (package "com.bbk.personal", bound by the in-tree client
// com.gardebex.bfc.account.auth.client.AidlManager with action "com.bbk.personal.bfc.account.auth.service").
// It answers the client's IAccountAuthAidlInterface requests at once, as the device's one signed-in account
// would: authorize (1) gives a code, token (2) an access token for that code, openId (4) the account's union id,
// user info (5) its nick name and picture. Answers use the client's Response JSON ({stateCode, stateInfo, data}).
package com.gardebex.bfc.account.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gardebex.bfc.account.auth.client.IAccountAuthAidlInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class AccountAuthService extends Service {
    /** The device account, a fixed made-up id. */
    static final String ACCOUNT_ID = "gardebex-device-account-1";
    static final String NICK_NAME = "GARDEBEX user";

    private final AtomicInteger codes = new AtomicInteger();

    private final IAccountAuthAidlInterface.Stub binder = new IAccountAuthAidlInterface.Stub() {
        @Override
        public String request(int requestType, String content) {
            try {
                final JSONObject params = new JSONObject(content);
                switch (requestType) {
                    case 1:
                        return success(new JSONObject().put("code", "code-" + codes.incrementAndGet()));
                    case 2:
                        return success(new JSONObject().put("accessToken", "access-" + params.getString("code")));
                    case 4:
                        return success(new JSONObject().put("unionId", ACCOUNT_ID));
                    case 5:
                        return success(new JSONObject().put("nickName", NICK_NAME).put("pictureUrl", ""));
                    default:
                        return answer("1", "unsupported request type " + requestType, null);
                }
            } catch (JSONException e) {
                return answer("1", "bad request: " + e.getMessage(), null);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static String success(JSONObject data) throws JSONException {
        return answer("0", "success", data);
    }

    private static String answer(String stateCode, String stateInfo, JSONObject data) {
        try {
            return new JSONObject().put("stateCode", stateCode).put("stateInfo", stateInfo).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
