/*
 * Stand-in for Play services Tasks' Task<T> (com.google.android.gms.tasks), under the shrunk names the project calls:
 * h_2 = Task, e() = isSuccessful(), a() = getException(), b() = getResult(), a(Class) = getResult(Class),
 * a(listener) and a(Activity, listener) = addOnCompleteListener. The stand-ins hand out tasks that are already
 * complete; a listener is still called later, posted to the main looper, never inside the call that adds it.
 */
package c.f.b.d.i;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class h_2<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final T result;
    private final Exception exception;

    private h_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with the given result (used by the other stand-ins). */
    public static <T> h_2<T> forResult(T result) {
        return new h_2<>(result, null);
    }

    /** A task that failed with the given exception (used by the other stand-ins). */
    public static <T> h_2<T> forException(Exception exception) {
        return new h_2<>(null, exception);
    }

    public boolean e() {
        return exception == null;
    }

    public Exception a() {
        return exception;
    }

    public T b() {
        if (exception != null) {
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    /** getResult(Class): throws the task's exception when it is of the given type. */
    public <X extends Throwable> T a(Class<X> exceptionType) throws X {
        if (exception != null && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return b();
    }

    public h_2<T> a(final c_2<T> listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(h_2.this);
            }
        });
        return this;
    }

    /** The listener is dropped if the activity is destroyed before the result is delivered. */
    public h_2<T> a(final Activity activity, final c_2<T> listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    listener.onComplete(h_2.this);
                }
            }
        });
        return this;
    }
}
