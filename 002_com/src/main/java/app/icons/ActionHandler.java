/*
 * Callback that runs an action on the given chart figure.
 */
package app.icons;

import app.chart.bars.ChartFigure;

public interface ActionHandler
{
  public void doAction(ChartFigure t);
}
