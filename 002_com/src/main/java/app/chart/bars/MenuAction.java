package app.chart.bars;

/**
 * An action run from a figure's menu on that one figure only (unlike PanelAction and
 * SettingsUpdater, which run on every selected figure); ChartFigure keeps it as one undo step.
 */
@FunctionalInterface
public interface MenuAction
{
  void run(ChartFigure figure);
}
