/*
 * Edits the execution settings of a strategy analysis: initial account value, commission, fill on
 * bid/ask and slippage. It builds and lays out its controls in the constructor. refresh sets their
 * disabled state, and onInit writes their values back to the analysis.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.StrategyAnalysis;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class ExecSettingsPanel extends ValidatedPane {
  private StrategyAnalysis analysis;

  private CheckBox includeCommissionBox;
  private CheckBox fillOnBidAskBox;
  private Spinner initialValueSpinner;
  private Spinner slippageSpinner;

  public ExecSettingsPanel(Refreshable form, StrategyAnalysis analysis) {
    super(form);

    this.analysis = analysis;
    // The account value spinner runs from 0 to 100,000,000 in steps of 1, and slippage runs from 0
    // to 999.
    initialValueSpinner = createDoubleSpinner(analysis.getInitialAccountValue(), 0, 100000000, 1);
    includeCommissionBox = createCheckBox("", analysis.isIncludeCommission());
    fillOnBidAskBox = createCheckBox("", analysis.isFillOnBidAsk());
    slippageSpinner = createIntSpinner(analysis.getSlippage(), 0, 999, 1);

    int i = 0;
    GridPane p = createGridPane();
    p.addRow(i++, createLabel("LBL_INITIAL_ACCOUNT_VALUE"), initialValueSpinner);
    p.addRow(i++, createLabel("LBL_INCLUDE_COMMISSION"), includeCommissionBox);
    p.addRow(i++, createLabel("LBL_FILL_ON_BID_ASK"), fillOnBidAskBox);
    p.addRow(i++, createLabel("LBL_SLIPPAGE"), slippageSpinner);
    setCenter(p);
    refresh();
  }

  @Override
  public void refresh() {
    initialValueSpinner.setDisable(isDisable());
    // Slippage is disabled while fill on bid/ask is selected.
    slippageSpinner.setDisable(isDisable() || fillOnBidAskBox.isSelected());
    includeCommissionBox.setDisable(isDisable());
    fillOnBidAskBox.setDisable(isDisable());
  }

  @Override
  public void onInit() {
    // Writes the values of the controls back to the strategy analysis.
    analysis.setInitialAccountValue(Util.toFloat(initialValueSpinner.getValue()));
    analysis.setSlippage(Util.toInt(slippageSpinner.getValue()));
    analysis.setFillOnBidAsk(fillOnBidAskBox.isSelected());
    analysis.setIncludeCommission(includeCommissionBox.isSelected());
  }
}
