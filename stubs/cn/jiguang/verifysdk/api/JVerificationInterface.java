// Stand-in for JVerification one-tap login (cn.jiguang.verifysdk.api, not served). It answers as a device
// with the one-tap service: preLogin gives code 7000; loginAuth shows the login page (a dialog over the caller
// with the privacy check box, the "一键登录" button and the caller's custom views). Tapping the button with the
// box checked gives code 6000 and a login token of the form "jv-token-<n>" (n counts up from 1 in each process);
// closing the page with back gives 6002. Callbacks come on the main thread.
package cn.jiguang.verifysdk.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

public class JVerificationInterface {
    private static final AtomicInteger tokens = new AtomicInteger();
    private static boolean debugMode;
    private static JVerifyUIConfig uiConfig;
    private static Dialog page;

    /**
     * init does nothing here, while the JVerification SDK starts its setup in init.
     */
    public static void init(Context context) {
    }

    /**
     * The flag is only stored and never read here, whereas in the SDK it switches on debug
     * logging.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * timeout is ignored here, and the answer is always a success. In the SDK, timeout bounds how
     * long preLogin may take before it reports failure.
     */
    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(7000, "preLogin success");
            }
        });
    }

    public static void loginAuth(final Context context, final boolean autoFinish, final VerifyListener listener) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(context);
        number.setText("本机号码一键登录");
        root.addView(number);
        final CheckBox privacy = new CheckBox(context);
        privacy.setText(uiConfig == null ? "同意服务条款" : "同意" + uiConfig.appPrivacyOneName + uiConfig.appPrivacyTwoName);
        privacy.setChecked(uiConfig != null && uiConfig.privacyState);
        root.addView(privacy);
        Button login = new Button(context);
        login.setText("一键登录");
        root.addView(login);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacy.isChecked()) {
                    Toast.makeText(context, "请先同意服务条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (autoFinish) dialog.dismiss();
                listener.onResult(6000, "jv-token-" + tokens.incrementAndGet(), "");
            }
        });
        if (uiConfig != null) {
            for (int i = 0; i < uiConfig.customViews.size(); i++) {
                final View view = uiConfig.customViews.get(i);
                final boolean finish = uiConfig.customViewsFinish.get(i);
                final JVerifyUIClickCallback callback = uiConfig.customViewCallbacks.get(i);
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                root.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) callback.onClicked(context, v);
                        if (finish) dialog.dismiss();
                    }
                });
            }
        }
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onResult(6002, "用户取消获取loginToken", "");
            }
        });
        page = dialog;
        dialog.show();
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void dismissLoginAuthActivity() {
        if (page != null) page.dismiss();
        page = null;
    }
}
