package app.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DeltaAccumulatorTest {

  @Test
  void sumsSizeChangesAndClearsAfterAQuietGap() {
    DeltaAccumulator acc = new DeltaAccumulator(0, 100);
    acc.update(101, 10_000, true, 30_000);
    acc.update(101, 50_000, true, 30_000); // same size: ignored, the timer does not move
    assertEquals(1f, acc.accumulated);
    acc.update(98, 35_000, true, 30_000);
    assertEquals(-2f, acc.accumulated);
    // 16 s after the last change, within the 30 s reset: the sum goes on.
    acc.update(103, 51_000, true, 30_000);
    assertEquals(3f, acc.accumulated);
    // 31 s without a change, past the 30 s reset: the sum restarts from this change.
    acc.update(100, 82_000, true, 30_000);
    assertEquals(-3f, acc.accumulated);
    // Without tracking the sum is never cleared.
    DeltaAccumulator keep = new DeltaAccumulator(0, 100);
    keep.update(101, 10_000, false, 30_000);
    keep.update(103, 90_000, false, 30_000);
    assertEquals(3f, keep.accumulated);
  }
}
