// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the WeChat callback screen that
// WXEntryActivity extends. WeChat is never opened here, so it has nothing to hand on and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
