/*
 * Enumerates three profit/loss modes (amount, ticks, price); each returns a one-letter short code,
 * and toString passes a label key through BarFactory.translate on every call.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.ItemMeta;

enum ProfitLoss$PLType implements ItemMeta { AMOUNT, TICKS, PRICE;
  @Override
  public String getShortCode() {
    return switch(this) {
      case AMOUNT -> "A";
      case TICKS -> "T";
      case PRICE -> "P";
    };
  }
  @Override
  public String toString() {
    return switch(this) {
      case AMOUNT -> BarFactory.translate("LBL_AMOUNT", new Object[0]);
      case TICKS -> BarFactory.translate("LBL_TICKS", new Object[0]);
      case PRICE -> BarFactory.translate("LBL_PRICE", new Object[0]);
    };
  }
}
