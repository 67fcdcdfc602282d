package app.chart.bars;

import app.analysis.StudyBase;

/**
 * A change made from a figure's menu to the settings of each selected figure: ChartFigure runs it
 * on every selected figure's study, each change kept as its own undo edit.
 */
@FunctionalInterface
public interface SettingsUpdater
{
  void run(StudyBase study);
}
