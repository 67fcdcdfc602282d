package com.melsanex.platform.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Price and number text in tables: bond fractions, decimals by tick, capped numbers. */
class PriceFormat2Test {

  @Test
  void thirtySecondsAreWrittenWithThreeDigitsAfterTheQuote() {
    // Half a point is 16/32, written with a tenths digit as 160.
    assertEquals("99'160", PriceFormat2.formatPrice(99.5, 1.0 / 32));
    // 1/32 is 010, zero-padded to three digits.
    assertEquals("99'010", PriceFormat2.formatPrice(99.03125, 1.0 / 32));
    assertEquals("99'005", PriceFormat2.formatPrice(99 + 1.0 / 64, 1.0 / 64));
  }

  @Test
  void eighthsAndTwoHundredFiftySixthsAreFractionsAndOtherTicksDecimals() {
    assertEquals("101 3/8", PriceFormat2.formatPrice(101.375, 0.125));
    assertEquals("5 3/256", PriceFormat2.formatPrice(5 + 3.0 / 256, 1.0 / 256));
    assertEquals("1.2346", PriceFormat2.formatPrice(1.23456, 0.0001));
    assertEquals("4312.25", PriceFormat2.formatPrice(4312.25, 0.25));
  }

  @Test
  void boundedConverterCapsAtTheMaximumAndKeepsIntegersWhole() {
    BoundedNumberConverter c = new BoundedNumberConverter(100);
    assertEquals("100", c.toString(150));
    assertEquals("7", c.toString(7));
    assertEquals("2.5", c.toString(2.46));
    assertEquals(100, c.fromString("250"));
    assertEquals(Integer.valueOf(7), c.fromString("7"));
    assertEquals(7.3, c.fromString("7.26"));
    // No lower bound.
    assertEquals(Integer.valueOf(-5), c.fromString("-5"));
  }
}
