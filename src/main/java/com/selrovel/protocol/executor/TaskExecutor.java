/*
 * Runs Task objects either through a queue that a subclass supplies (post, postDelayed, cancel)
 * or, when a task's signalThread flag is set, on a thread of its own. execute runs a task once;
 * schedule repeats it until its stop flag is set. The flag is checked before each run and again
 * before each reschedule. The executors list holds the single-thread schedulers made for repeating
 * signalThread tasks while they run.
 */
package com.selrovel.protocol.executor;

import android.annotation.TargetApi;

import com.selrovel.protocol.log.LogManager2;
import com.selrovel.protocol.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

@TargetApi(8)
public abstract class TaskExecutor {

    protected Logger logger = LogManager2.getSdkLogger();
    /**
     * Synchronized because adds happen on the caller's thread while removes happen on each task's
     * worker thread.
     */
    private List<ExecutorService> executors = Collections.synchronizedList(new ArrayList<ExecutorService>());

    /**
     * One-shot run that uses period as the initial delay; the task's delay field is not read here.
     */
    public void execute(final Task task) {
        if (!task.signalThread) {
            if (task.period > 0) {
                postDelayed(task, task.period);
            } else {
                post(task);
            }
        } else {
            // A new thread named after the task; any Throwable, including an interrupt during the
            // sleep, is swallowed without logging.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (task.period > 0) {
                            Thread.sleep(task.period);
                        }
                        task.run();
                    } catch (Throwable e) {
                        //ignore
                    }

                }
            }, task.name).start();
        }
    }

    /**
     * Repeats until stop() is called. On the queued path the first run waits delay ms and each
     * later run waits period ms, so Task("x", 1000) runs at about 1000 ms, 2000 ms and so on. With
     * period 0 the runnable re-posts itself right after each run.
     */
    public void schedule(final Task task) {
        if (!task.signalThread) {
            if (task.period > 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checking the flag both before the run and before re-posting means a
                        // stop() called inside run() prevents the next post.
                        runIfNotStopped(task);
                        if (!task.isStopped())
                            postDelayed(this, task.period);
                    }
                }, task.delay);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        runIfNotStopped(task);
                        if(!task.isStopped())
                            post(this);
                    }
                });
            }
        } else {
            // A signalThread task gets its own single-thread scheduler, whose thread carries the
            // task's name.
            final ScheduledExecutorService executor = Executors
                    .newSingleThreadScheduledExecutor(new ThreadFactory() {

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r);
                            t.setName(task.name);
                            return t;
                        }
                    });
            Runnable work = new Runnable() {

                @Override
                public void run() {
                    // A stop is noticed only at the next wake-up; the scheduler is then shut down
                    // and dropped from the list.
                    if (task.isStopped()) {
                        executor.shutdown();
                        executors.remove(executor);
                        logger.info("[IO] " + task.name + " shutdown");
                    } else {
                        try {
                            task.run();
                        } catch (Exception e) {
                            logger.errorWithThrowable("[IO] " + task.name + " error", e);
                        }
                        if (task.period > 0) {
                            executor.schedule(this, task.period, TimeUnit.MILLISECONDS);
                        } else {
                            executor.submit(this);
                        }
                    }
                }
            };
            // Unlike the queued path, the first run here waits period rather than delay.
            if (task.period > 0) {
                executor.schedule(work, task.period, TimeUnit.MILLISECONDS);
            } else {
                executor.submit(work);
            }
            executors.add(executor);
        }
    }

    /**
     * Exceptions are logged and swallowed so that repetition continues; Errors are not caught.
     */
    private void runIfNotStopped(Task task) {
        if (!task.isStopped()) {
            try {
                task.run();
            } catch (Exception e) {
                logger.errorWithThrowable("[IO] " + task.name + " error", e);
            }
        }
    }

    protected abstract void post(Runnable task);

    protected abstract void postDelayed(Runnable task, long delay);

    public abstract void cancel(Runnable task);

    /**
     * Task fields are public and mutable. Times are in milliseconds. signalThread chooses a
     * dedicated thread instead of the subclass queue.
     */
    public static abstract class Task implements Runnable {

        public String name;

        public long period;
        public long delay;
        public boolean signalThread;
        /**
         * Only stop() writes this field, and it only ever sets it to true.
         */
        public boolean stop = false;

        protected Task(String name, long period, long delay, boolean signalThread) {
            this.name = name;
            this.period = period;
            this.delay = delay;
            this.signalThread = signalThread;
        }

        /**
         * period stays 0, so schedule runs this task back to back.
         */
        public Task(String name) {
            this.name = name;
        }

        public Task(String name, boolean signalThread) {
            this.name = name;
            this.signalThread = signalThread;
        }

        /**
         * Uses period as the delay too, so the first scheduled run waits one full period.
         */
        public Task(String name, long period) {
            this(name, period, period, false);
        }

        public Task(String name, long period, boolean signalThread) {
            this(name, period, period, signalThread);
        }

        public void stop() {
            stop = true;
        }

        public boolean isStopped() {
            return stop;
        }

        @Override
        public String toString() {
            return "Task{" +
                    "name='" + name + '\'' +
                    ", delay=" + period +
                    ", signalThread=" + signalThread +
                    ", stop=" + stop +
                    '}';
        }
    }
}
