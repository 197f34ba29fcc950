/*
 * Runs a chain of account requests from a single callback. Each response arrives with its step
 * number and a JSON body. When a step succeeds, the callback enqueues the next request on the
 * activity's bfcAccountAuth. The token and open-id results are kept on LoginActivity, because the
 * later steps read them from there. The last step builds a ThirdLoginReq and shows the protocol
 * dialog; the login request is sent only through that dialog's callback.
 */
package com.sylario.tutuenglish.view.mine.login

import android.text.TextUtils
import com.sylario.tutuenglish.data.mine.ThirdLoginReq
import com.gardebex.bfc.account.auth.client.BfcAccountAuth
import com.gardebex.bfc.account.auth.client.request.OpenIdRequest
import com.gardebex.bfc.account.auth.client.request.TokenRequest
import com.gardebex.bfc.account.auth.client.request.UserInfoRequest
import com.gardebex.bfc.account.auth.client.response.AuthorizeResponse
import com.gardebex.bfc.account.auth.client.response.OpenIdResponse
import com.gardebex.bfc.account.auth.client.response.Response
import com.gardebex.bfc.account.auth.client.response.TokenResponse
import com.gardebex.bfc.account.auth.client.response.UserInfoResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Drives the account authorization chain: authorize (1) gives a code, token (2) gives an access
 * token, openId (4), then user info (5) ends in a third-party login.
 */
internal class BbgCallBack(private val activity: LoginActivity) : BfcAccountAuth.CallBack {

    /**
     * i selects the step and s1 carries that step's JSON response.
     */
    override fun onResponse(i: Int, s: String?, s1: String?) {
        // An empty payload stops the chain silently for every step.
        if (!TextUtils.isEmpty(s1)) {
            // Step numbers other than 1, 2, 4 and 5 match no branch and are ignored. Each branch
            // parses s1 with an anonymous TypeToken subclass, which keeps the generic Response
            // type that a plain Class would lose.
            when (i) {
                1//授权
                -> run {

                    // A failed step does not enqueue the next request, so the chain just ends with
                    // no callback to the screen.
                    val authorizeResponse = Gson().fromJson<Response<AuthorizeResponse>>(s1, object : TypeToken<Response<AuthorizeResponse>>() {

                    }.type)
                    if (authorizeResponse.isSuccess) {
                        // If bfcAccountAuth is null, nothing is enqueued and the chain stops here.
                        activity.bfcAccountAuth?.enqueue(activity.mContext,
                                TokenRequest.Builder()
                                        .setClientId(CLIENT_ID)
                                        .setClientKey(CLIENT_KEY)
                                        .setClientKeyArgument(CLIENT_KEY_ARGUMENT)
                                        .setCode(authorizeResponse.getData().getCode())
                                        .build(activity.mContext))
                    }
                }
                2//获取token
                -> run {
                    // Stored on the activity because step 4 reuses this access token for the user
                    // info request.
                    activity.tokenResponse = Gson().fromJson<Response<TokenResponse>>(s1, object : TypeToken<Response<TokenResponse>>() {

                    }.type)

                    // The access token from this response goes into the open-id request.
                    if (activity.tokenResponse.isSuccess) {
                        activity.bfcAccountAuth?.enqueue(activity.mContext,
                                OpenIdRequest.Builder()
                                        .setClientId(CLIENT_ID)
                                        .setClientKey(CLIENT_KEY)
                                        .setClientKeyArgument(CLIENT_KEY_ARGUMENT)
                                        .setAccessToken(activity.tokenResponse.getData().getAccessToken())
                                        .build(activity.mContext))

                    }
                }
                4//获取openId
                -> run {
                    // Stored on the activity because step 5 reads the union id from it.
                    activity.openIdResponse = Gson().fromJson<Response<OpenIdResponse>>(s1, object : TypeToken<Response<OpenIdResponse>>() {

                    }.type)

                    if (activity.openIdResponse.isSuccess) {
                        // The user-info request reuses the access token from step 2 and asks for
                        // getBaseInfo.
                        activity.bfcAccountAuth?.enqueue(activity.mContext,
                                UserInfoRequest.Builder()
                                        .setClientId(CLIENT_ID)
                                        .setClientKey(CLIENT_KEY)
                                        .setClientKeyArgument(CLIENT_KEY_ARGUMENT)
                                        .setAccessToken(activity.tokenResponse.getData().getAccessToken())
                                        .setRequestUri("getBaseInfo")
                                        .build(activity.mContext))

                    }
                }
                5//获取用户信息
                -> {
                    // Only reached after steps 2 and 4 succeeded, so tokenResponse and
                    // openIdResponse are already set.
                    val userResponse = Gson().fromJson<Response<UserInfoResponse>>(s1, object : TypeToken<Response<UserInfoResponse>>() {

                    }.type)


                    // On success, the picture URL and nickname from this step are combined with
                    // the union id from step 4 to build the login request.
                    if (userResponse.isSuccess) {
                        val iconUrl = userResponse.getData().getPictureUrl()
                        val name = userResponse.getData().getNickName()
                        // The union id, not the open id, is sent as the login uid.
                        val uId = activity.openIdResponse.getData().getUnionId()
                        val type = 3
                        // Gender is null and type is 3 for this account source.
                        val res = ThirdLoginReq(iconUrl, name,null, uId, type)
                        // The callback may arrive off the main thread, so the dialog is shown on
                        // the UI thread.
                        activity.runOnUiThread {
                            // loginByThird runs only when the dialog calls the lambda, so the
                            // login request is never sent without it.
                            activity.showProtocolDialog(uId!!) {
                                activity.mPresenter.loginByThird(res)
                            }
                        }
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * The same three client values go into every request of the chain.
         */
        const val CLIENT_ID = "YOUR_CLIENT_ID"
        const val CLIENT_KEY = "YOUR_CLIENT_KEY"
        const val CLIENT_KEY_ARGUMENT = "YOUR_CLIENT_KEY_ARGUMENT"
    }
}
