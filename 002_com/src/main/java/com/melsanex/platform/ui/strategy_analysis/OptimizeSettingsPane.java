/*
 * Form for editing the optimizer, metric, result count and genetic-search parameters in a
 * StrategyAnalysis's OptimizeSettings. The constructor seeds each spinner and combo box from the
 * current settings, and onInit later writes the control values back into that same settings
 * object. Changing the optimizer rebuilds the grid, because the genetic rows appear only for the
 * genetic optimizer. refresh keeps each control's disabled state in line with the pane's.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.databean.StrategyAnalysis;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class OptimizeSettingsPane extends ValidatedPane
{
  private StrategyAnalysis backtest;

  private Spinner maxResultsSpinner;
  private Spinner populationSpinner;
  private Spinner generationsSpinner;
  private Spinner eliteSizeSpinner;
  private Spinner crossoverSpinner;
  private Spinner mutationProbabilitySpinner;
  private Spinner mutationStrengthSpinner;
  private ComboBox optimizerBox;
  private ComboBox metricBox;

  public OptimizeSettingsPane(Refreshable parent, StrategyAnalysis backtest)
  {
    super(parent);
    this.backtest = backtest;
    OptimizeSettings opts = backtest.getOptimizeSettings();

    // Spinner bounds limit what can be entered: between 1 and 999 results.
    maxResultsSpinner = createSpinner(opts.getMaxResults(), 1, 999, 1);
    optimizerBox = createComboBox(Optimizer.values(), opts.getOptimizer());
    metricBox = createComboBox(OptimizeMetric.values(), opts.getMetric());

    // Population is limited to 5..999, generations to 1..99 and elite size to 0..99, each in steps
    // of 1.
    populationSpinner = createSpinner(opts.getPopulation(), 5, 999, 1);
    generationsSpinner = createSpinner(opts.getGenerations(), 1, 99, 1);
    eliteSizeSpinner = createSpinner(opts.getEliteSize(), 0, 99, 1);
    // Probabilities and strength are edited on a 0..100 scale in steps of 1, while the settings
    // hold fractions such as 0.5, so values are scaled by 100 between the two.
    crossoverSpinner = createDoubleSpinner(opts.getCrossoverProbability() * 100, 0, 100, 1);
    mutationProbabilitySpinner = createDoubleSpinner(opts.getMutationProbability() * 100, 0, 100, 1);
    mutationStrengthSpinner = createDoubleSpinner(opts.getMutationStrength() * 100, 0, 100, 1);


    // Rebuilds the layout on every optimizer change so the genetic rows are added or removed, then
    // revalidates the box.
    optimizerBox.valueProperty().addListener((o, oldv, newv) -> { buildLayout(); validate(optimizerBox); });
    buildLayout();
  }

  /**
   * Builds a fresh GridPane on each call and sets it as the center, so rows from an earlier layout
   * don't linger. Row indexes count up from 0 in display order.
   */
  private void buildLayout()
  {
    GridPane panel = createGridPane();
    int rowIdx = 0;
    panel.addRow(rowIdx++, label("LBL_MAX_RESULTS"), maxResultsSpinner);
    panel.addRow(rowIdx++, label("LBL_OPTIMIZE_METRIC"), metricBox);
    panel.addRow(rowIdx++, label("LBL_OPTIMIZER"), optimizerBox);

    // Genetic optimizer parameters are shown only when that optimizer is selected
    if (optimizerBox.getValue() == Optimizer.GENETIC)
    {
      panel.addRow(rowIdx++, label("LBL_POPULATION_SIZE"), populationSpinner);
      panel.addRow(rowIdx++, label("LBL_GENERATIONS"), generationsSpinner);
      panel.addRow(rowIdx++, label("LBL_ELITE_SIZE"), eliteSizeSpinner);
      panel.addRow(rowIdx++, label("LBL_CROSSOVER_PROBABILITY"), crossoverSpinner);
      panel.addRow(rowIdx++, label("LBL_MUTATION_PROBABILITY"), mutationProbabilitySpinner);
      panel.addRow(rowIdx++, label("LBL_MUTATION_STRENGTH"), mutationStrengthSpinner);
    }

    setCenter(panel);
  }

  @Override
  public void refresh()
  {
    // Each control takes the pane's disabled state, including the genetic spinners while they are
    // hidden.
    maxResultsSpinner.setDisable(isDisable());
    optimizerBox.setDisable(isDisable());
    metricBox.setDisable(isDisable());
    populationSpinner.setDisable(isDisable());
    generationsSpinner.setDisable(isDisable());
    eliteSizeSpinner.setDisable(isDisable());
    crossoverSpinner.setDisable(isDisable());
    mutationProbabilitySpinner.setDisable(isDisable());
    mutationStrengthSpinner.setDisable(isDisable());
  }

  @Override
  public void onInit()
  {
    // Writes the controls into the analysis's settings; OptimizeSettingsPage calls this each time
    // the page is shown. The genetic values are written even when another optimizer is selected.
    OptimizeSettings opts = backtest.getOptimizeSettings();
    opts.setMaxResults(Util.toInt(maxResultsSpinner.getValue()));
    opts.setOptimizer((Optimizer)optimizerBox.getValue());
    opts.setMetric((OptimizeMetric)metricBox.getValue());

    opts.setPopulation(Util.toInt(populationSpinner.getValue()));
    opts.setGenerations(Util.toInt(generationsSpinner.getValue()));
    opts.setEliteSize(Util.toInt(eliteSizeSpinner.getValue()));
    // Dividing by 100 undoes the constructor's scaling; for example, a crossover spinner at 35
    // stores 0.35.
    opts.setCrossoverProbability(Util.toDouble(crossoverSpinner.getValue()) / 100);
    opts.setMutationProbability(Util.toDouble(mutationProbabilitySpinner.getValue()) / 100);
    opts.setMutationStrength(Util.toDouble(mutationStrengthSpinner.getValue()) / 100);
  }
}
