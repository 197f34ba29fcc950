/*
 * Runs tasks on one process-wide pool of 10 threads; any further concurrent tasks wait in its
 * unbounded queue.
 */
package com.gardebex.bfc.account.auth.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorsUtils {
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(10);

    private ExecutorsUtils() {}

    public static void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }

}
