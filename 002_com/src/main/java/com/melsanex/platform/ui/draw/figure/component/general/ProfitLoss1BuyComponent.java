/*
 * Registers the long profit/loss tool with one target: it hands its id, label key and icon to the
 * shared base and answers buy with target one.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

/**
 * Long profit/loss tool with one target.
 */
public class ProfitLoss1BuyComponent extends ProfitLossComponent {

  public ProfitLoss1BuyComponent() {
    super("pl1_buy", "CMP_PROFIT_LOSS1", PathIcon.stackedRowsIcon);
  }

  @Override
  boolean isBuy() {
    return true;
  }

  @Override
  Enums.ProfitTarget getDefaultTarget() {
    return Enums.ProfitTarget.TARGET_1;
  }
}
