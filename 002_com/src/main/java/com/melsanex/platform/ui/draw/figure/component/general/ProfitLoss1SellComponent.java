/*
 * Registers the short profit/loss tool with one target: it reuses the long tool's icon with a
 * vertical-flip operation applied, reports sell, and defaults to target one.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;

/**
 * Short profit/loss tool with one target.
 */
public class ProfitLoss1SellComponent extends ProfitLossComponent {
  public ProfitLoss1SellComponent() {
    super("pl1_sell", "CMP_PROFIT_LOSS1", PathIcon.stackedRowsIcon.withOperationOffset(FXIcon.Operation.FLIP_VERTICAL, 0, 1.0));
  }

  @Override
  boolean isBuy() {
    return false;
  }

  @Override
  Enums.ProfitTarget getDefaultTarget() {
    return Enums.ProfitTarget.TARGET_1;
  }
}
