package com.melsanex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class GlobalsTest {

  @Test
  void aScheduleTimeIsADelayOrAnAbsoluteTime() throws Exception {
    CountDownLatch ran = new CountDownLatch(2);
    Globals.schedule(ran::countDown, 20);
    // A time later than now is the moment to run at, not a delay of decades.
    Globals.schedule(ran::countDown, System.currentTimeMillis() + 20);
    assertTrue(ran.await(5, TimeUnit.SECONDS));
  }

  @Test
  void waitingRunsCanBeCancelledOrMerged() throws Exception {
    AtomicInteger merged = new AtomicInteger(), cancelled = new AtomicInteger();
    Runnable burst = merged::incrementAndGet, dropped = cancelled::incrementAndGet;
    Globals.debounce(burst, 100);
    Globals.debounce(burst, 100);
    ScheduledFuture last = Globals.debounce(burst, 100);
    assertSame(last, Globals.scheduleUnique(burst, 100));
    Globals.schedule(dropped, 50);
    Globals.cancel(dropped);

    CountDownLatch done = new CountDownLatch(1);
    Globals.schedule(done::countDown, 400);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals(1, merged.get());
    assertEquals(0, cancelled.get());
  }

  @Test
  void aFailingTaskIsReportedAndDoesNotStopTheRest() throws Exception {
    Task failing = () -> { throw new IOException("feed closed"); };
    RuntimeException e = assertThrows(RuntimeException.class, failing::run);
    assertTrue(e.getCause() instanceof IOException);
    Task unchecked = () -> { throw new IllegalStateException("bad state"); };
    assertEquals("bad state", assertThrows(IllegalStateException.class, unchecked::run).getMessage());

    // The error stays in the timer thread: the future ends normally and later work still runs.
    ScheduledFuture f = Globals.schedule(failing, 10);
    assertNull(f.get(5, TimeUnit.SECONDS));
    CountDownLatch next = new CountDownLatch(1);
    Globals.execute(failing);
    Globals.execute((Task) next::countDown);
    assertTrue(next.await(5, TimeUnit.SECONDS));
  }
}
