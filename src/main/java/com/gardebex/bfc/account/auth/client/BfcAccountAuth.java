/*
 * Public contract of the account-auth client: Builder collects Settings and builds the
 * implementation, which callers bind, feed requests through enqueue, and finally unbind. Results
 * arrive through CallBack, either straight after the remote call or later from a broadcast, while
 * ConnectionListener reports when the binding is usable. Requests sent before onConnected are
 * answered with an error rather than queued.
 */
package com.gardebex.bfc.account.auth.client;

import android.content.Context;

import com.gardebex.bfc.account.auth.client.request.IRequest;

@SuppressWarnings("unused")
public interface BfcAccountAuth {

    /**
     * 绑定服务的连接监听器
     */
    interface ConnectionListener {
        /**
         * 连接成功回调
         */
        void onConnected();

        /**
         * 断开连接回调
         */
        void onDisconnected();
    }

    /**
     * 响应回调
     */
    interface CallBack {
        /**
         * 响应回调
         *
         * @param type     请求的种类
         * @param request  请求的参数
         * @param response 请求的返回值
         */
        void onResponse(int type, String request, String response);
    }


    /**
     * 绑定服务时需要的配置项
     */
    class Builder {
        /**
         * Handed by reference to each built instance, which turns it into JSON at once, so later
         * setter calls on this Builder only affect later builds.
         */
        private Settings settings = new Settings();

        /**
         * 设置debug模式LOG模式，线上版本必须设置为false
         *
         * @param isDebug 是否开启debug模式
         * @return Builder
         */
        @SuppressWarnings("unused")
        public Builder setDebug(boolean isDebug) {
            // Also sets the process-wide log switch in L when build runs, so the last built
            // instance decides logging for all instances.
            settings.setDebug(isDebug);
            return this;
        }

        /**
         * 设置debug模式连接线上服务器,无视isDebug状态
         *
         * @param isDebugUrl 是否连接线上服务器
         * @return Builder
         * true 连接线上服务器，false
         * 根据isDebug连接测试线服务器或生产线服务器
         * 默认是false
         */
        @SuppressWarnings("unused")
        public Builder setDebugUrl(boolean isDebugUrl) {
            // Sent to the service as isDebugUrl inside the settings JSON; this client gives the
            // flag no local effect.
            settings.setDebugUrl(isDebugUrl);
            return this;
        }

        /**
         * 设置host地址
         *
         * @param host host地址
         * @return Builder
         */
        @SuppressWarnings("unused")
        public Builder setHost(String host) {
            // A host left unset is omitted from the JSON, since org.json drops keys put with a
            // null value.
            settings.setHost(host);
            return this;
        }

        /**
         * 创建绑定实现类
         *
         * @param context {@linkplain Context}
         * @return {@linkplain BfcAccountAuth}
         */
        public BfcAccountAuth build(Context context) {
            Utils.checkNotNull(context, "context cannot be null!!!");
            return new BfcAccountAuthImpl(context.getApplicationContext(), settings);
        }
    }

    /**
     * 绑定服务，在不需要此远程服务服时,
     * 需要调用相应的{@linkplain BfcAccountAuth#unBindService(Context)} 来解绑
     * 防止不必要的消耗
     *
     * @param context            {@linkplain Context}
     * @param callBack           {@linkplain CallBack}
     * @param connectionListener {@linkplain ConnectionListener}
     * @return true 绑定成功
     */
    boolean bindService(Context context, CallBack callBack, BfcAccountAuth.ConnectionListener connectionListener);

    /**
     * 解绑服务，
     *
     * @param context {@linkplain Context}
     */
    void unBindService(Context context);

    /**
     * 入队化请求
     *
     * @param context {@linkplain Context}
     */
    void enqueue(Context context, IRequest request);

    /**
     * 获取SDK版本
     *
     * @return SDK版本号
     */
    String getSdkVersion();
}
