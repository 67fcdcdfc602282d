/*
 * Holds quote display settings described by a shared BidAskSettingsDefinition. Most flags are read
 * through get or is on each call, while bsGreen and showActiveContract are cached in fields that
 * onChange keeps in step.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.Size;

public class QuoteSettings extends Settings
{ 
  @Override protected Definition getDefinition() { return def; }

  public Size getBSSize() { return (Size)get("bsSize"); }
  public boolean isBSGreen() { return bsGreen; }
  public boolean isBSPrice() { return is("bsPrice"); }
  public boolean isBSSpread() { return is("bsSpread"); }
  public boolean isBSRoll() { return is("bsRoll"); }
  public boolean isShowActiveContract() { return showActiveContract; }

  @Override
  protected void onChange(String key, Object oldValue, Object newValue)
  {
    switch(key)
    {
      // The cached flags change only when onChange fires, and until then they hold their false
      // defaults.
      case "bsGreen": bsGreen = is(key); break;
      case "showActiveContract": showActiveContract = is(key); break;
    }
  }

  private boolean bsGreen = false;
  private boolean showActiveContract = false;

  /**
   * One static definition is shared by every instance.
   */
  private static Definition def = new BidAskSettingsDefinition();
}
