// Stand-in for Anko's async helpers (org.jetbrains.anko.AsyncKt): runs a task on a background pool
// and hands results back to the main thread through a weak reference to the receiver.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

// Shared pool for doAsync without an executor; daemon threads so it never keeps the process alive.
private val backgroundPool: ExecutorService = Executors.newCachedThreadPool { r ->
    Thread(r, "anko-async").apply { isDaemon = true }
}

fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> = doAsync(exceptionHandler, backgroundPool, task)

// A failure goes to exceptionHandler when there is one and is then kept in the returned Future, so
// with a null handler it is dropped unless someone calls get().
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)?,
    executorService: ExecutorService,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executorService.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler?.invoke(t)
            // Anko returns normally after the handler; this stub rethrows, so get() on the
            // returned Future throws.
            throw t
        }
    }
}

// Returns false when the receiver is gone; otherwise runs f now on the main thread, or posts it there.
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        Handler(Looper.getMainLooper()).post { f(receiver) }
    }
    return true
}
