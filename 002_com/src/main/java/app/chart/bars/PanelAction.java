package app.chart.bars;

/**
 * An action run from a figure's menu on each selected figure of the panel: ChartFigure runs it on
 * every selected figure, the whole run kept as one undo step.
 */
@FunctionalInterface
public interface PanelAction
{
  void run(ChartFigure figure);
}
