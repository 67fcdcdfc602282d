/*
 * Registers the short profit/loss tool with three targets: it reuses the long tool's icon with a
 * vertical-flip operation applied, reports sell, and defaults to target three.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;

/**
 * Short profit/loss tool with three targets.
 */
public class ProfitLoss3SellComponent extends ProfitLossComponent {

  public ProfitLoss3SellComponent() {
    super("pl3_sell", "CMP_PROFIT_LOSS3", PathIcon.justifyLinesAlt.withOperationOffset(FXIcon.Operation.FLIP_VERTICAL, 0, 1.0));
  }

  @Override
  boolean isBuy() {
    return false;
  }

  @Override
  Enums.ProfitTarget getDefaultTarget() {
    return Enums.ProfitTarget.TARGET_3;
  }
}
