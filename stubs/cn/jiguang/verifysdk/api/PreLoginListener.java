// Stand-in for JVerification one-tap login (cn.jiguang.verifysdk.api, not served): the pre-login callback.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
