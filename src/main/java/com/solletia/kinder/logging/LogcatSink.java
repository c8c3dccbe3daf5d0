/*
 * Writes the tag and message to Android's Logcat at error level and leaves out the extra
 * arguments.
 */
package com.solletia.kinder.logging;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LogcatSink implements LogSink {
    @Override
    public void logError(String tag, String data, Object... obj) {
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        Log.e(tag, data);
    }
}
