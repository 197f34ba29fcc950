/*
 * Receives WeChat SDK results through its intent, passes pay outcomes to PayListenerUtils as
 * success, error or cancel, then closes.
 */
package com.sylario.tutuenglish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylario.tutuenglish.Config;
import com.sylario.tutuenglish.util.pay.PayListenerUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	public static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, Config.Pay.Companion.getAPP_ID());
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest intent before it is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, resp.errCode + "错误代码");
		// Only pay responses finish the activity; other response types leave it open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			switch (resp.errCode) {
			case 0://成功
				PayListenerUtils.getInstance().addSuccess();
				break;
			case -1://错误
				PayListenerUtils.getInstance().addError();
				break;
			case -2://取消
				PayListenerUtils.getInstance().addCancel();
				break;
	
			// Other error codes are not reported but still close the activity.
			default:
				break;
			}
			finish();
		}
	}
}
