package app.wave;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import app.core.CoordinateMapper;
import com.melsanex.common.util.Copyable;

/**
 * Fib level line whose label bounds are centred horizontally on the line, with 4 px of padding on
 * each side.
 */
class FibLevelLine extends RatioShape implements CoordinateMapper, Copyable {

  FibLevelLine(FibRetracementFigure fibRetracement, double ratio, String label, Line2D line) {
    super(fibRetracement, ratio, label, line);
    Rectangle2D dimension = fibRetracement.context.getChartPanel().getSizeRect();
    double xAdjusted = line.getX1() - this.label.getWidth() / 2.0 - 4.0;
    // For a rising p4, the label is centred vertically on the line's lower end, capped at the
    // chart top. Otherwise it is centred on the upper end, capped at the chart bottom.
    if (fibRetracement.p4.isRising()) {
      double minimum = maxOf(new double[]  {maxOf(new double[] {line.getY1(), line.getY2()}), dimension.getY()});
      this.bounds = createBounds(xAdjusted, minimum - (this.label.getHeight() + 4) / 2, this.label.getWidth() + 8.0, this.label.getHeight() + 4);
    } else {
      double minimum = minOf(new double[]  {minOf(new double[] {line.getY1(), line.getY2()}), dimension.getMaxY()});
      this.bounds = createBounds(xAdjusted, minimum - (this.label.getHeight() + 4) / 2, this.label.getWidth() + 8.0, this.label.getHeight() + 4);
    }
  }

}
