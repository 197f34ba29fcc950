/*
 * Starts payments through external payment SDKs using static entry points. The WeChat path copies
 * server-supplied order fields into a PayReq and sends it through the WeChat API, so the outcome
 * does not come back to this class. The Alipay path runs the blocking payV2 call on a new thread
 * and posts the result map to a PayHandler. The handler turns the status code into a success,
 * cancel or error report on the shared PayListenerUtils instance.
 */
package com.sylario.tutuenglish.util.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.sylario.tutuenglish.Config;
import com.sylario.tutuenglish.data.pay.HuaWeiOrderInfo;
import com.sylario.tutuenglish.data.pay.OppoOrderInfo;
import com.sylario.tutuenglish.data.pay.VivoOrderInfo;
import com.sylario.tutuenglish.data.pay.WXOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayUtils {

    private PayUtils() {
    }

    /**
     * context must be an Activity, because the Alipay task casts it to one.
     */
    public static void payByALI(Context context, String orderInfo){
        toAliPay(context, orderInfo);
    }

    public static void payByWX(Context context, WXOrderInfo wxOrderInfo){
        toWXPay(context, wxOrderInfo);
    }

    public static void payByHuaWei(Context context, HuaWeiOrderInfo orderInfo, PayResultListener payCallback){
    
    }

    public static void payByVivo(Context context, VivoOrderInfo orderInfo, PayResultListener payCallback){
    
    }

    public static void payByOppo(Context context, OppoOrderInfo orderInfo, int version, String appKey, PayResultListener payCallback){
    
    }

    private static void toWXPay(Context context, WXOrderInfo wxOrderInfo){
        PayReq request = new PayReq();
        request.appId = wxOrderInfo.getAppid();
        request.partnerId = wxOrderInfo.getPartnerid();
        request.prepayId = wxOrderInfo.getPrepay_id();
        request.nonceStr = wxOrderInfo.getNonce_str();
        request.timeStamp = wxOrderInfo.getTimestamp();
        request.sign = wxOrderInfo.getSign();
        // packageValue is a fixed string, while the signed fields come unchanged from the order.
        request.packageValue = "Sign=WXPay";
        request.extData = "app data";
        // The API is created with the app id from configuration rather than the one in the order,
        // and sendReq only hands the request over without returning the payment result.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, Config.Pay.Companion.getAPP_ID());
        msgApi.sendReq(request);
    }

    private static void toAliPay(Context context, String orderInfo){
        // The handler is created on the calling thread, so that thread needs a Looper, normally
        // the main one, and results are handled there.
        PayHandler payHandler = new PayHandler(context);
        Runnable payRunnable = () -> {
            // payV2 blocks until the payment flow finishes, which is why it runs on its own thread
            // instead of the caller's.
            PayTask alipay = new PayTask((Activity) context);
            Map<String, String> result = alipay.payV2(orderInfo,true);
            Message msg = new Message();
            // 1001 is the only code handleMessage acts on; the result map travels as the message
            // object.
            msg.what = 1001;
            msg.obj = result;
            payHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reports the Alipay result through PayListenerUtils rather than through a callback passed in
     * by the caller.
     */
    public static class PayHandler extends Handler {

        private Context mContext;

        private PayHandler(Context context) {
            this.mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultInfo = result.get("resultStatus");
                    // Status 9000 counts as success and 6001 as cancel; every other value,
                    // including a missing key (null), counts as an error.
                    if ("9000".equals(resultInfo)){
                        PayListenerUtils.getInstance().addSuccess();
                    }else if ("6001".equals(resultInfo)){
                        PayListenerUtils.getInstance().addCancel();
                    }else {
                        PayListenerUtils.getInstance().addError();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
