/*
 * Registers the long profit/loss tool with two targets: it hands its id, label key and icon to the
 * shared base and answers buy with target two.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

/**
 * Long profit/loss tool with two targets.
 */
public class ProfitLoss2BuyComponent extends ProfitLossComponent {

  public ProfitLoss2BuyComponent() {
    super("pl2_buy", "CMP_PROFIT_LOSS2", PathIcon.justifyLines);
  }

  @Override
  boolean isBuy() {
    return true;
  }

  @Override
  Enums.ProfitTarget getDefaultTarget() {
    return Enums.ProfitTarget.TARGET_2;
  }
}
