package scalesdk.internal.core.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task for a host that it holds weakly: prepare runs on the calling thread, runInBackground off
 * it, and finish after it on the main looper. A host that is gone by then ends the task.
 *
 * @param <H> the host
 * @param <P> the parameters
 * @param <R> the result
 */
public abstract class AsyncTaskBase<H, P, R> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final WeakReference<H> hostRef;

    protected AsyncTaskBase(H host) {
        hostRef = new WeakReference<>(host);
    }

    protected abstract R runInBackground(H host, P... params);

    protected void prepare(H host) {
    }

    protected void finish(H host, R result) {
    }

    @SafeVarargs
    public final void execute(final P... params) {
        H host = hostRef.get();
        if (host == null) {
            return;
        }
        prepare(host);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            H backgroundHost = hostRef.get();
            if (backgroundHost == null) {
                return;
            }
            final R result = runInBackground(backgroundHost, params);
            mainHandler.post(() -> {
                H finishHost = hostRef.get();
                if (finishHost != null) {
                    finish(finishHost, result);
                }
            });
        });
    }
}
