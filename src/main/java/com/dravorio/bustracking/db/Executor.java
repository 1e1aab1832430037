package com.dravorio.bustracking.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database work off the main thread, one task at a time in submission order.
 */
public class Executor {

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static void IOThread(Runnable runnable) {
        IO.execute(runnable);
    }
}
