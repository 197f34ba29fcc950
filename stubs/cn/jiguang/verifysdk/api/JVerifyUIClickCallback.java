// Stand-in for JVerification one-tap login (cn.jiguang.verifysdk.api, not served): click callback of a custom view on the login page.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
