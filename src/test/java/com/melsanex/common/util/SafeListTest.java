package com.melsanex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The listener list that may change while it is walked, and the wake-up detector built on it. */
class SafeListTest {

  @Test
  void walkingASnapshotWhileRemovingAndAddingIsSafe() {
    SafeList l = new SafeList();
    l.add("a");
    l.add("b");
    l.add("a");
    assertEquals(List.of("a", "b"), l.asList());
    List snap = l.asList();
    for (Object o : l.asList()) {
      l.remove(o);
      l.add(o + "2");
    }
    assertEquals(List.of("a", "b"), snap);
    assertEquals(List.of("a2", "b2"), l.asList());
    l.removeAt(0);
    l.removeAt(0);
    assertTrue(l.isEmpty());
    assertNull(l.get(0));
    // Emptied, it still takes new items.
    l.add("c");
    assertEquals(List.of("c"), l.asList());
  }

  @Test
  void sortedInsertAndTrimming() {
    SafeList l = new SafeList();
    for (int v : new int[] {5, 1, 3, 9}) l.addSorted(v, Comparator.naturalOrder());
    assertEquals(List.of(1, 3, 5, 9), l.asList());
    // Fewer than min items: nothing is trimmed.
    l.keepLast(2, 5);
    assertEquals(4, l.size());
    l.keepLast(2, 4);
    assertEquals(List.of(5, 9), l.asList());
    SafeList dup = new SafeList(true);
    dup.add("x");
    dup.add("x");
    assertEquals(2, dup.size());
  }

  @Test
  void addOrMoveToEndMovesAnItemAlreadyInToTheEnd() {
    SafeList l = new SafeList();
    l.add("a");
    l.add("b");
    l.add("c");
    l.addLater("a");
    assertEquals(List.of("b", "c", "a"), l.asList());
    FileCacheLock f = new FileCacheLock(List.of("a", "b", "c"));
    f.addOrMoveToEnd("a");
    assertEquals(List.of("b", "c", "a"), f.toList());
  }

  @Test
  void clockJumpOfMoreThanFiveMinutesWakesEveryListenerOnce() throws Exception {
    SleepDetector d = new SleepDetector();
    CountDownLatch woke = new CountDownLatch(1);
    AtomicInteger calls = new AtomicInteger();
    WakeupListener broken = () -> { throw new IllegalStateException("listener fault"); };
    WakeupListener counting = () -> { calls.incrementAndGet(); woke.countDown(); };
    d.addListener(broken);
    d.addListener(counting);
    d.addListener(counting);
    // The last pass of the loop was six minutes ago: the machine slept in between.
    Field lastTick = SleepDetector.class.getDeclaredField("lastTick");
    lastTick.setAccessible(true);
    lastTick.setLong(d, System.currentTimeMillis() - 6 * 60_000L);
    d.start();
    try {
      assertTrue(woke.await(5, TimeUnit.SECONDS));
      assertEquals(1, calls.get());
    } finally {
      d.destroy();
    }
  }
}
