/*
 * Holds one process-wide error sink and forwards log calls to it. Callers register a sink once
 * with setLogger, and every later call to log goes to that sink.
 */
package com.solletia.kinder.logging;

import kotlin.jvm.internal.Intrinsics;

public final class LogHub {
    public static final LogHub instance = new LogHub();
    private static LogSink logger;

    private LogHub() {
    }

    /**
     * Does nothing until setLogger has been called. The sink is a static field shared by all
     * callers, and each setLogger call replaces the previous sink.
     */
    public final void log(String tag, String data, Object... obj) {
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        LogSink logSink = logger;
        if (logSink != null) {
            // the whole argument array is passed on as a single element
            logSink.logError(tag, data, new Object[]{obj});
        }
    }

    public final void setLogger(LogSink log) {
        Intrinsics.checkParameterIsNotNull(log, "log");
        logger = log;
    }
}
