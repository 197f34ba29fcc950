/*
 * Base RxJava subscriber for API calls that sorts errors before subclasses see them. onError runs
 * the parent's handling first and then handleError. An ApiException with code 45 or 46 logs out
 * through CommonUtils and toasts its message. A socket timeout or an HTTP error toasts a retry
 * message. Any error handled there stops; every other error goes to onFailure, which by default
 * only logs. Subclasses must implement onNext.
 */
package com.sylario.tutuenglish.subscriber;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.sylario.common_library.exception.ApiException;
import com.sylario.common_library.subscriber.BaseSubscriber;
import com.sylario.tutuenglish.util.app.CommonUtils;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public abstract class ApiSubscriber<T> extends BaseSubscriber<T> {
    public ApiSubscriber(Context context) {
        super(context);
    }

    @Override
    public abstract void onNext(T data);

    /**
     * 将异常传递给子类，要求子类具体实现错误处理
     */
    @Override
    public void onError(Throwable e) {
        // The parent's handling runs for every error, including those consumed below.
        super.onError(e);

        //处理内部错误，同时将错误拦截，不再传递给子类
        if (handleError(mContext, e)){
            Log.e("ApiSubscriber", "onError: 内部消费，拦截。");
            return;
        }


        //不属于内部错误的转发给子类
        onFailure(e);

    }

    /**
     * 子类处理错误
     */
    public void onFailure(Throwable e) {
        //子类如果没有实现这个方法，则只输出错误日志

        Log.e("ApiSubscriber", "onFailure: "+ e.toString());
        e.printStackTrace();
    }

    /**
     * 内部错误处理
     *
     * @return true
     * 错误已被内部消费，不再交给子类处理
     */
    private boolean handleError(Context context, Throwable e) {

        //根据错误类型处理错误
        if (e instanceof ApiException) {
            Log.e("ApiSubscriber", "handleError: 1");
            ApiException exception = (ApiException) e;
            int errCode = exception.getErrCode();
            String errMessage = exception.getErrMessage();

            if (errCode == 45){
                //账号在另一台设备登录,退出登录
                CommonUtils.INSTANCE.logout(context);
                ToastUtils.showShort(errMessage);
                return true;
            } else if (errCode == 46){
                //账号在另一台设备登录,退出登录
                CommonUtils.INSTANCE.logout(context);
                ToastUtils.showShort(errMessage);
                return true;
            }
        } else {
            Log.e("ApiSubscriber", "handleError: 2");
            if (e instanceof SocketTimeoutException ){
                ToastUtils.showShort("请求超时,请稍后重试");
                return true;
            }else if (e instanceof HttpException){
                ToastUtils.showShort("请求超时,请稍后重试");
                return true;
            }

        }

        // Reached by an ApiException with any other code and by any other error type; false passes
        // the error on to onFailure.
        return false;

    }

}
