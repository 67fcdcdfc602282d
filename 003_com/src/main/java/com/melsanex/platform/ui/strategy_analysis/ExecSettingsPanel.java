/*
 * Edits a StrategyAnalysis's execution options: initial account value, commission, bid/ask fills
 * and slippage. Unlike the data panel, the grid is laid out once in the constructor. updateEnabled
 * mirrors the pane's disabled state, and onSetup writes the four values straight back to the
 * analysis.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ValidatedPane;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

public class ExecSettingsPanel extends ValidatedPane {
  private StrategyAnalysis analysis;
  private CheckBox includeCommissionBox, fillOnBidAskBox;
  private Spinner initialAccountValueSpinner, slippageSpinner;

  public ExecSettingsPanel(Refreshable refreshable, StrategyAnalysis analysis) {
    super(refreshable);
    this.analysis = analysis;
    // Account value ranges from 0 to 100,000,000 in steps of 1; slippage is a whole number from 0
    // to 999.
    initialAccountValueSpinner = createFloatSpinner(analysis.getInitialAccountValue(), 0f, 100000000f, 1f);
    includeCommissionBox = createCheckBox("", analysis.isIncludeCommission());
    fillOnBidAskBox = createCheckBox("", analysis.isFillOnBidAsk());
    slippageSpinner = createIntSpinner(analysis.getSlippage(), 0, 999, 1);

    var gridPane = createGridPane();
    int row = 0;
    gridPane.addRow(row++, createLabel("LBL_INITIAL_ACCOUNT_VALUE"), initialAccountValueSpinner);
    gridPane.addRow(row++, createLabel("LBL_INCLUDE_COMMISSION"), includeCommissionBox);
    gridPane.addRow(row++, createLabel("LBL_FILL_ON_BID_ASK"), fillOnBidAskBox);
    gridPane.addRow(row++, createLabel("LBL_SLIPPAGE"), slippageSpinner);
    setCenter(gridPane);
    updateEnabled();
  }

  @Override
  public void updateEnabled() {
    initialAccountValueSpinner.setDisable(isDisable());
    // Slippage is also disabled while fill-on-bid-ask is ticked, though onSetup still saves its
    // value.
    slippageSpinner.setDisable(isDisable() || fillOnBidAskBox.isSelected());
    includeCommissionBox.setDisable(isDisable());
    fillOnBidAskBox.setDisable(isDisable());
  }

  @Override
  public void onSetup() {
    analysis.setInitialAccountValue(CommonUtil.toFloat(initialAccountValueSpinner.getValue()));
    analysis.setSlippage(CommonUtil.toInt(slippageSpinner.getValue()));
    analysis.setFillOnBidAsk(fillOnBidAskBox.isSelected());
    analysis.setIncludeCommission(includeCommissionBox.isSelected());
  }
}
