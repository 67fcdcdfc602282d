/*
 * Keeps general application settings and copies the account-masking and bid/ask options from the
 * named values into plain fields whenever they change, so the getters skip a map lookup.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

/**
 * Data bean for general application settings.
 */

public class GeneralSettings extends Settings
{
  /**
   * Only the four listed names are copied; any other setting is read through the base class.
   */
  @Override
  protected void onChange(String nvpName, Object oldValue, Object newValue)
  {
    switch(nvpName)
    {
      case "maskAccount"  : maskAccount   = is(nvpName); break;
      case "maskChars"    : maskChars     = (Integer)get(nvpName); break;
      case "maskSide"     : maskSide      = (Enums.Align)get(nvpName); break;
      case "buyBidSellAsk": buyBidSellAsk = is(nvpName); break;
    }
  }

  public boolean isMaskAccount() { return maskAccount; }
  public int getMaskChars() { return maskChars; }
  public Enums.Align getMaskSide() { return maskSide; }
  public boolean isBuyBidSellAsk() { return buyBidSellAsk; }

  /**
   * Until onChange reports a value, the getters return these defaults: masking off, 3 characters,
   * left side, and buyBidSellAsk on.
   */
  private boolean maskAccount = false;
  private boolean buyBidSellAsk = true;
  private int maskChars = 3;
  private Enums.Align maskSide = Enums.Align.LEFT;

  @Override
  protected Settings.Definition getDefinition() { return definition; }
  private static Settings.Definition definition = new GeneralSettingsDefinition();
}
