/*
 * Exposes the general settings (account masking and the buy-bid/sell-ask flag) as typed fields
 * kept in step with the generic Settings store: onChange copies a changed value into its field,
 * and the getters read the field.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

/**
 * Settings for any general data, either low level or cross feature.
 */
public class GeneralSettings extends Settings {
  public boolean isMaskAccount() { return maskAccount; }

  public int getMaskChars() { return maskChars;  }

  public Enums.Align getMaskSide() { return maskSide; }

  public boolean isBuyBidSellAsk() { return buyBidSellAsk; }

  @Override
  protected void onChange(String name, Object oldValue, Object newValue) {
    // Names without a case are ignored and leave their fields untouched.
    switch (name) {
      case "maskAccount": maskAccount = is(name); break;
      case "maskChars": maskChars = (Integer)get(name); break;
      case "maskSide": maskSide = (Enums.Align)get(name); break;
      case "buyBidSellAsk": buyBidSellAsk = is(name); break;
    }
  }

  /**
   * These defaults hold until onChange reports a value for the name.
   */
  private boolean maskAccount = false;
  private boolean buyBidSellAsk = true;
  private int maskChars = 3;
  private Enums.Align maskSide = Enums.Align.LEFT;

  @Override
  protected Definition getDefinition() {
    return def;
  }

  private static Definition def = new GeneralSettingsDefinition();
}
