package coinbase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Feed timestamps as the trade, order and fill messages carry them. */
class CoinbaseDelegateTest {

  /** 2024-03-04 10:00:00 UTC */
  private static final long TEN = 1_709_546_400_000L;

  @Test
  void feedTimesAreReadToTheMillisecondInUtc() {
    CoinbaseDelegate delegate = new CoinbaseDelegate();
    // Microseconds are cut to milliseconds, not rounded.
    assertEquals(TEN + 123, delegate.parseTimestamp("2024-03-04T10:00:00.123987Z"));
    assertEquals(TEN + 265, delegate.parseTimestamp("2024-03-04T10:00:00.265Z"));
    assertEquals(TEN + 60_000 + 7, delegate.parseTimestamp("2024-03-04T10:01:00.007000Z"));
  }

  @Test
  void feedTimeWithoutFractionIsRead() {
    assertEquals(TEN + 60_000, new CoinbaseDelegate().parseTimestamp("2024-03-04T10:01:00Z"));
  }
}
