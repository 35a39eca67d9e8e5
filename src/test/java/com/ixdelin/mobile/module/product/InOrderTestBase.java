package com.ixdelin.mobile.module.product;

import android.os.Looper;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Requests reach the server one at a time, in the order the code sends them (as over one connection),
 * so every run sees the same order, unless a test sets sideBySide or answers one last; quiet() waits until all are
 * answered and handled.
 */
public abstract class InOrderTestBase extends ShopTestBase {

    /**
     * Counts the requests that are queued or running. A held request is never counted.
     */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * A single thread means requests reach the server in the order they were sent.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    /** Set by a test to send requests as the program does: on RxJava's own io scheduler, several at once. */
    protected boolean sideBySide;

    private boolean holdNext;
    private boolean holding;
    private final List<Runnable> heldAnswers = new ArrayList<>();

    /**
     * The next request sent is answered by the server at once, before any sent after it, but its answer is
     * handled only once the others sent with it are answered and handled (and the screen drawn).
     */
    protected void answerNextRequestLast() {
        holdNext = true;
    }

    @Before
    public void oneRequestAtATime() {
        // The real io scheduler is captured before the handler is installed. Calling
        // Schedulers.io() afterwards would return serial and loop back into it.
        final Scheduler io = Schedulers.io();
        final Scheduler serial = Schedulers.from(new Executor() {
            @Override
            public void execute(final Runnable task) {
                // The held request runs inline on the caller's thread, so the server answers it
                // before anything sent later.
                if (holdNext) {
                    holdNext = false;
                    holding = true;
                    task.run(); // its answer's hand-over to the main thread is parked below
                    holding = false;
                    return;
                }
                pending.incrementAndGet();
                Runnable counted = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            pending.decrementAndGet();
                        }
                    }
                };
                // sideBySide uses the real io scheduler, so requests overlap as they do in the
                // program.
                if (sideBySide) io.scheduleDirect(counted);
                else thread.execute(counted);
            }
        });
        // Every later Schedulers.io() call gets serial.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return serial;
            }
        });
        RxJavaPlugins.setScheduleHandler(new Function<Runnable, Runnable>() {
            @Override
            public Runnable apply(final Runnable answer) {
                // While the held request runs on the main thread, any task it schedules there is
                // parked rather than run.
                if (Looper.myLooper() != Looper.getMainLooper() || !holding) return answer;
                return new Runnable() {
                    @Override
                    public void run() {
                        heldAnswers.add(answer);
                    }
                };
            }
        });
    }

    @After
    public void restore() {
        // Restores RxJava's default schedulers for the next test. The executor still finishes any
        // requests already queued.
        RxJavaPlugins.reset();
        thread.shutdown();
    }

    /**
     * Until every request is answered and handled, a held answer last; then a second passes (rows ignore
     * taps within one).
     */
    protected void quiet() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (!heldAnswers.isEmpty()) {
            // Held answers run one at a time, oldest first, each followed by another full wait.
            heldAnswers.remove(0).run();
            quiet();
        }
    }

    /** The server's count of the member's cart line, 0 when it is gone. */
    protected int count(String objectId) {
        for (JsonElement l : cart()) {
            if (l.getAsJsonObject().get("objectId").getAsString().equals(objectId)) return l.getAsJsonObject().get("count").getAsInt();
        }
        return 0;
    }
}
