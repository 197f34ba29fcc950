/*
 * A process-wide singleton that keeps a list of payment listeners and calls the matching callback
 * on each of them when a payment succeeds, fails or is cancelled.
 */
package com.sylario.tutuenglish.util.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a pay outcome to every registered PayResultListener.
 */
public class PayListenerUtils {

    private static PayListenerUtils instance;

    private final List<PayResultListener> listeners = new ArrayList<>();

    /**
     * synchronized makes concurrent first calls create only one instance.
     */
    public static synchronized PayListenerUtils getInstance() {
        if (instance == null) {
            instance = new PayListenerUtils();
        }
        return instance;
    }

    public void addListener(PayResultListener listener) {
        // A listener added twice is called once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PayResultListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    public void addSuccess() {
        // Loops over a copy, so a listener that removes itself during its callback does not break
        // the iteration.
        for (PayResultListener listener : new ArrayList<>(listeners)) {
            listener.onPaySuccess();
        }
    }

    public void addError() {
        for (PayResultListener listener : new ArrayList<>(listeners)) {
            listener.onPayError();
        }
    }

    public void addCancel() {
        for (PayResultListener listener : new ArrayList<>(listeners)) {
            listener.onPayCancel();
        }
    }
}
