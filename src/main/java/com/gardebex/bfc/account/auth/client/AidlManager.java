/*
 * Holds one binding to the remote account-auth service and forwards requests to it. bindService
 * sends an explicit intent whose action is the target package plus ACTION_SUFFIX. The
 * ServiceConnection then stores the remote interface in mRemoteService and tells the listener.
 * request uses that interface only while it is non-null, so calls must wait for onConnected after
 * binding and stop after unBindService. Every synchronous outcome, failures included, reaches the
 * CallBack, while a "wait" reply leaves delivery to the broadcast path.
 */
package com.gardebex.bfc.account.auth.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.gardebex.bfc.account.auth.client.request.IRequest;

/**
 * AIDL连接维护类，提供获取远程访问接口、绑定服务、解绑服务，
 * 获取连接状态等，统一维护aidl的相关解绑
 */
final class AidlManager {
    private static final String TAG = "AidlManager";
    private static final String ACTION_SUFFIX = ".bfc.account.auth.service";
    private IAccountAuthAidlInterface mRemoteService;
    private BfcAccountAuth.ConnectionListener mListener;
    /**
     * Serialized once in the constructor, so Settings changes made after construction are never
     * sent to the service.
     */
    private String settingsJson;
    private BfcAccountAuth.CallBack mCallBack;

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface returns the local Stub when the service runs in this process, otherwise
            // a Proxy over the binder.
            mRemoteService = IAccountAuthAidlInterface.Stub.asInterface(iBinder);
            L.d(TAG, "bind success");
            if (mListener != null) {
                mListener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service process is lost, not on an explicit unbind; request then
            // answers with error 5002 until a new connection arrives.
            mRemoteService = null;
            L.w(TAG, "bind disconnected");
            if (mListener != null) {
                mListener.onDisconnected();
            }
        }
    };


    AidlManager(Settings settings) {
        this.settingsJson = settings.toJson();
    }

    /**
     * 设置bind状态监听器
     *
     * @param listener {@linkplain BfcAccountAuth.ConnectionListener}
     */
    void setConnectionListener(BfcAccountAuth.ConnectionListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置响应回调
     *
     * @param mCallBack 响应回调
     */
    void setCallBack(BfcAccountAuth.CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * 绑定服务
     *
     * @param context {@linkplain Context}
     * @return true 绑定中
     */
    boolean bindService(Context context, String appPackageName) {
        Utils.checkNotNull(context, "context == null");
        Utils.checkNotNull(appPackageName, "appPackageName");

        try {
            // For package com.bbk.personal the action becomes
            // com.bbk.personal.bfc.account.auth.service, and setPackage makes the intent explicit
            // to that package.
            final Intent intent = new Intent(appPackageName + ACTION_SUFFIX);
            intent.setPackage(appPackageName);
            // True only means the bind was accepted; mRemoteService stays null until
            // onServiceConnected runs later.
            return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            mRemoteService = null;
        }

        return false;
    }

    /**
     * 解除绑定服务
     *
     * @param context {@linkplain Context}
     */
    void unBindService(Context context) {
        if (context == null) {
            return;
        }
        try {
            // unbindService throws if this connection was never bound; the exception is caught, so
            // the method can be called repeatedly.
            context.unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared by hand because an explicit unbind does not trigger onServiceDisconnected.
        mRemoteService = null;
    }

    /**
     * 根据不同的业务请求不同的业务响应
     *
     * @param context 依赖项，MVC中可用来做业务解耦
     * @param request {@linkplain IRequest}
     */
    void request(Context context, IRequest request) {
        Utils.checkNotNull(request, "request == null");
        // Runs on whatever thread calls it; from enqueue that is an executor thread, so the
        // CallBack fires there too.
        if (!isConnection()) {
            if (mCallBack != null) {
                mCallBack.onResponse(request.getType(), request.getParameter(context, null),
                        ErrorCode.createErrorResponse("5002", "使用前先绑定服务"));
            }
            return;
        }
        try {
            // The service receives the parameter built with settingsJson, while the CallBack
            // always gets the parameter built with null, so the settings never appear in the
            // reported request.
            final String response = mRemoteService.request(request.getType(), request.getParameter(context, settingsJson));
            // "wait" 表示结果将通过广播异步返回
            if (!TextUtils.equals(response, "wait")) {
                if (mCallBack != null) {
                    mCallBack.onResponse(request.getType(), request.getParameter(context, null), response);
                }
            }
        } catch (Exception e) {
            // Any exception from the remote call is reported with the same 5002 response as the
            // unbound case.
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onResponse(request.getType(), request.getParameter(context, null),
                        ErrorCode.createErrorResponse("5002", "使用前先绑定服务"));
            }
        }
    }

    /**
     * 返回与远程是否连接
     *
     * @return true 连接中
     */
    private boolean isConnection() {
        return mRemoteService != null;
    }
}
