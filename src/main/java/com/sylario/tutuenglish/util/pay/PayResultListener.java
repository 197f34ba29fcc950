/*
 * Callback for the three outcomes of a payment: success, error or cancellation.
 */
package com.sylario.tutuenglish.util.pay;

public interface PayResultListener {

    void onPaySuccess();

    void onPayError();

    void onPayCancel();

}
