package app.study;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class PriceBarGraphicTest {

  @Test
  void aThreeDStickWithNoBodyWidthStillGetsItsGradient() {
    // Bar width 2 gives a body half-width of 0, so both edges round to the same x.
    assertNotNull(PriceBarGraphic.gradientPaint(Color.BLUE, 40, 40));
  }
}
