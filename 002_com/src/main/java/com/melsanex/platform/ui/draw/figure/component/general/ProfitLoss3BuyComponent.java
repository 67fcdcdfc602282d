/*
 * Registers the long profit/loss tool with three targets: it hands its id, label key and icon to
 * the shared base and answers buy with target three.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

/**
 * Long profit/loss tool with three targets.
 */
public class ProfitLoss3BuyComponent extends ProfitLossComponent {

  public ProfitLoss3BuyComponent() {
    super("pl3_buy", "CMP_PROFIT_LOSS3", PathIcon.justifyLinesAlt);
  }

  @Override
  boolean isBuy() {
    return true;
  }

  @Override
  Enums.ProfitTarget getDefaultTarget() {
    return Enums.ProfitTarget.TARGET_3;
  }
}
