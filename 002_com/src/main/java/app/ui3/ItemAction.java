/*
 * Single-method callback that applies one operation to one ChartFigure.
 */
package app.ui3;

import app.chart.bars.ChartFigure;

interface ItemAction {
  void exec(ChartFigure item);
}
