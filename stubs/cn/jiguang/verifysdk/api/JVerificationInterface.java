// Stand-in for JVerification one-tap login (cn.jiguang.verifysdk.api, not served). It answers as a device
// with the one-tap service: preLogin gives code 7000, loginAuth gives code 6000 and a login token of the
// form "jv-token-<n>" (n counts up from 1 in each process). Callbacks come on the main thread.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class JVerificationInterface {
    private static final AtomicInteger tokens = new AtomicInteger();
    private static boolean debugMode;
    private static JVerifyUIConfig uiConfig;

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(7000, "preLogin success");
            }
        });
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        final String token = "jv-token-" + tokens.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(6000, token, "");
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void dismissLoginAuthActivity() {
        // No login page is shown, so there is nothing to close; the config stays set.
    }
}
