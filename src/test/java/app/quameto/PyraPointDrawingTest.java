package app.quameto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PyraPointDrawingTest {

  @Test
  void priceIsScaledToAUsableSquare() {
    assertEquals(1, PyraPointDrawing.getPriceMultiplier(500));
    assertEquals(10, PyraPointDrawing.getPriceMultiplier(50));
    assertEquals(100, PyraPointDrawing.getPriceMultiplier(5));
    assertEquals(1000, PyraPointDrawing.getPriceMultiplier(0.5));
    assertEquals(0.1, PyraPointDrawing.getPriceMultiplier(5000));
    assertEquals(0.01, PyraPointDrawing.getPriceMultiplier(50_000));
  }

  @Test
  void levelsStepTheSquareRootByAQuarterPerStep() {
    // sqrt(100) = 10; one step: 10.25^2 and 9.75^2
    assertEquals(105.0625, PyraPointDrawing.getUpperLevel(100, 1, 1), 1e-9);
    assertEquals(95.0625, PyraPointDrawing.getLowerLevel(100, 1, 1), 1e-9);
    // four steps: (10 + 1)^2
    assertEquals(121, PyraPointDrawing.getUpperLevel(100, 1, 4), 1e-9);
    // 50 scaled by 10 is 500: (sqrt(500) + 0.25)^2 / 10
    double root = Math.sqrt(500) + 0.25;
    assertEquals(root * root / 10, PyraPointDrawing.getUpperLevel(50, 10, 1), 1e-9);
  }
}
