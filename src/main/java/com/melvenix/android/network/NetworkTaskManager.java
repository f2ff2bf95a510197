package com.melvenix.android.network;

/**
 * Runs a task on its input off the main thread, then its success or failure on the main thread.
 */
public class NetworkTaskManager {

    private static final NetworkTaskManager INSTANCE = new NetworkTaskManager();
    private final TaskExecutor executor = new TaskExecutor();

    public static NetworkTaskManager getInstance() {
        return INSTANCE;
    }

    public TaskExecutor getExecutor() {
        return executor;
    }

    public static <T> int runTask(final T input, final Task<T> task) {
        return INSTANCE.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(input);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, new TaskExecutor.Done() {
            @Override
            public void onDone(Exception error) {
                if (error == null) {
                    task.onSuccess(input);
                } else {
                    task.onFail(input, error);
                }
            }
        });
    }

    public abstract static class Task<T> {

        /**
         * Runs off the main thread.
         */
        public abstract void run(T input) throws Exception;

        public void onSuccess(T input) {
        }

        public void onFail(T input, Exception e) {
        }
    }
}
