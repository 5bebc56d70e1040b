package com.tencent.kgvmp.report;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each command a new id, counting up from 1.
 */
public class CommandIdProvider {
    private static final AtomicInteger lastId = new AtomicInteger();

    public static int getCommandId() {
        return lastId.incrementAndGet();
    }
}
