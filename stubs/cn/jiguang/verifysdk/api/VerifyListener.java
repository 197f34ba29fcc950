// Stand-in for JVerification one-tap login (cn.jiguang.verifysdk.api, not served): the login callback
// (code 6000 means success, content is then the login token).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String extra);
}
