// Stand-in for Google Play services tasks: the members this project calls, done locally.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception error;

    Task() { }

    synchronized void finish(T value, Exception e) {
        if (done) throw new IllegalStateException("Task is already complete");
        done = true;
        result = value;
        error = e;
        for (Runnable r : waiting) post(r);
        waiting.clear();
    }

    public synchronized boolean isSuccessful() { return done && error == null; }

    public boolean isCanceled() { return false; } // nothing here cancels a task

    public synchronized T getResult() {
        if (!done) throw new IllegalStateException("Task is not yet complete");
        // A failed task throws a plain RuntimeException wrapping the error; the real Task throws
        // RuntimeExecutionException, so a catch of that type misses here.
        if (error != null) throw new RuntimeException(error);
        return result;
    }

    public synchronized Exception getException() { return error; }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        return add(new Runnable() {
            public void run() { listener.onComplete(Task.this); }
        });
    }

    // Scoped to the activity: not called once it is destroyed.
    public Task<T> addOnCompleteListener(final Activity activity, final OnCompleteListener<T> listener) {
        return add(new Runnable() {
            // This only skips a destroyed activity; the real Task drops activity-scoped listeners
            // once the activity stops.
            public void run() { if (!activity.isDestroyed()) listener.onComplete(Task.this); }
        });
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        return add(new Runnable() {
            public void run() { if (error != null) listener.onFailure(error); }
        });
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        return add(new Runnable() {
            public void run() { if (error == null) listener.onSuccess(result); }
        });
    }

    private synchronized Task<T> add(Runnable r) {
        if (done) post(r);
        else waiting.add(r);
        return this;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
