/*
 * Connects the app to an account service in another package over AIDL and receives its results
 * through a broadcast receiver. bindService stores the callback, hands the listener and callback
 * to AidlManager, and only after a successful bind registers CallBackReceiver for an action built
 * from the app's package name. enqueue checks the service's installed version and the network,
 * reports failures straight to the callback with codes 5000 and 5001, and otherwise runs the
 * request on a background executor through AidlManager. unBindService clears the same state, so
 * broadcast results arrive only between a successful bindService and unBindService.
 */
package com.gardebex.bfc.account.auth.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.gardebex.bfc.account.auth.client.request.IRequest;

class BfcAccountAuthImpl implements BfcAccountAuth {
    /**
     * The same package name is both the bind target and the package whose install state and
     * version code enqueue checks.
     */
    private static final String SERVICE = "com.bbk.personal";
    /**
     * Minimum accepted version code: a service at version code 0 is rejected, while 1 or higher
     * passes isSupport.
     */
    private static final int SERVICE_SUPPORT_VERSION = 1;

    private AidlManager mAidlManager;
    /**
     * Stays null until the first successful bind; the null check in bindService keeps repeated
     * binds from registering a second receiver.
     */
    private CallBackReceiver mCallBackReceiver = null;
    private CallBack mCallBack;

    /**
     * 此类在 {@linkplain Builder#build(Context)}自动调用
     *
     * @param settings {@linkplain Settings}
     */
    BfcAccountAuthImpl(Context context, Settings settings) {
        L.setDebug(settings.isDebug());
        mAidlManager = new AidlManager(settings);
    }


    @Override
    public boolean bindService(Context context, CallBack callBack, ConnectionListener connectionListener) {
        Utils.checkNotNull(context, "context == null");

        // Stored before binding so enqueue can still report its early errors even if the bind
        // fails.
        this.mCallBack = callBack;

        mAidlManager.setConnectionListener(connectionListener);
        mAidlManager.setCallBack(mCallBack);
        final boolean conn = mAidlManager.bindService(context, SERVICE);
        if (conn && mCallBackReceiver == null) {
            mCallBackReceiver = new CallBackReceiver();
            IntentFilter filter = new IntentFilter();
            // The action includes this app's package name, so only broadcasts addressed to this
            // app match the filter.
            filter.addAction(context.getPackageName() + ".bfc.account.auth.callback.action");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // 回调广播由个人中心发出，需接收其他应用的广播
                context.registerReceiver(mCallBackReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(mCallBackReceiver, filter);
            }
            // The callback is set after registration; a broadcast arriving in between is dropped
            // because onReceive skips a null callback.
            mCallBackReceiver.setCallBack(callBack);
        }
        return conn;
    }

    @Override
    public void unBindService(Context context) {
        Utils.checkNotNull(context, "context == null");

        mAidlManager.unBindService(context);
        mAidlManager.setConnectionListener(null);
        mAidlManager.setCallBack(null);
        mCallBack = null;
        // The guard avoids calling unregisterReceiver on a receiver that was never registered,
        // which would throw IllegalArgumentException.
        if (mCallBackReceiver != null) {
            mCallBackReceiver.setCallBack(null);
            context.unregisterReceiver(mCallBackReceiver);
            mCallBackReceiver = null;
        }
    }

    @Override
    public void enqueue(final Context context, final IRequest request) {
        Utils.checkNotNull(context, "context == null");
        Utils.checkNotNull(request, "request == null");

        if (!isSupport(context)) {
            if (mCallBack != null) {
                // Errors are reported synchronously on the caller's thread, and the request is
                // never handed to AidlManager.
                mCallBack.onResponse(request.getType(), request.getParameter(context, null),
                        ErrorCode.createErrorResponse("5000", "当前个人中心版本不支持"));
            }
            return;
        }
        if (!isConnectedNetwork(context)) {
            if (mCallBack != null) {
                mCallBack.onResponse(request.getType(), request.getParameter(context, null),
                        ErrorCode.createErrorResponse("5001", "No network"));
            }
            return;
        }

        // Only the AIDL request leaves the calling thread; the version and network checks above
        // run before it.
        ExecutorsUtils.execute(new Runnable() {
            @Override
            public void run() {
                mAidlManager.request(context, request);
            }
        });
    }

    /**
     * 判断当前个人中心版本是否支持
     *
     * @param context Context
     * @return true 当前版本支持
     */
    private boolean isSupport(Context context) {
        // Version lookup runs only after confirming the package is installed.
        if (!Utils.isAppInstalled(context, SERVICE)) {
            return false;
        }
        return Utils.getVersionCode(context, SERVICE) >= SERVICE_SUPPORT_VERSION;
    }

    /**
     * 检查是否已连接网络
     *
     * @param context 上下文
     * @return 是否已连接网络
     */
    public static boolean isConnectedNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // not connected.
            return info != null && info.isConnected();
        } else {
            return false;
        }
    }

    @Override
    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Being static, the receiver holds no reference to the outer instance; its callback is swapped
     * through setCallBack.
     */
    static class CallBackReceiver extends BroadcastReceiver {
        private CallBack mCallBack;

        void setCallBack(CallBack mCallBack) {
            this.mCallBack = mCallBack;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mCallBack != null && intent != null) {
                final Bundle data = intent.getBundleExtra("bfc-account-auth");
                if (data != null) {
                    final String request = data.getString("bfc-account-auth-request");
                    final String response = data.getString("bfc-account-auth-response");
                    // getInt yields 0 when the key is absent, so a broadcast without a type
                    // reports type 0.
                    final int type = data.getInt("bfc-account-auth-type");
                    L.d("BfcAccountAuth", "type:" + type + " request:" + request + " response:" + response);
                    mCallBack.onResponse(type, request, response);
                }
            }
        }
    }
}
