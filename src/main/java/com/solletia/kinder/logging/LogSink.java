/*
 * Receives an error tag, a message and any extra arguments from LogHub.
 */
package com.solletia.kinder.logging;

public interface LogSink {
    void logError(String tag, String data, Object... obj);
}
