package com.melvenix.android.network;

import com.galvonex.network.NetworkEngine;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread through NetworkEngine and hands its end to the main thread,
 * unless the work was cancelled by its id.
 */
public class TaskExecutor {

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Runs background, then (on the main thread) done with what background threw, or null.
     */
    public int submit(final Runnable background, final Done done) {
        final int id = nextId.getAndIncrement();
        NetworkEngine.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    background.run();
                } catch (Exception e) {
                    error = e;
                }
                final Exception thrown = error;
                NetworkEngine.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled.remove(id)) {
                            done.onDone(thrown);
                        }
                    }
                });
            }
        });
        return id;
    }

    public void cancel(int id, boolean mayInterrupt) {
        if (id > 0) {
            cancelled.add(id);
        }
    }

    public interface Done {
        void onDone(Exception error);
    }
}
